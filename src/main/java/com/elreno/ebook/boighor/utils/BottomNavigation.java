/*
 * Sets a listener on a BottomNavigationView that takes the tapped item's index in the menu, finds
 * the screen at that index in SCREENS and starts it from the given context.
 */
package com.elreno.ebook.boighor.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.elreno.ebook.boighor.ui.Book.BookActivity;
import com.elreno.ebook.boighor.ui.Book.MyBookActivity;
import com.elreno.ebook.boighor.ui.Exam.ExamActivity;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.ui.Product.E_CommerceActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import maes.tech.intentanim.CustomIntent;

/**
 * The bottom menu: items 0-4 open Book, MyBook, Home, Exam and the shop. The current screen's
 * own item does nothing.
 */
public class BottomNavigation {
    /**
     * Index i must match the menu's item i. Menu items past the fifth are ignored by the loop's
     * bound.
     */
    private static final Class<?>[] SCREENS = {BookActivity.class, MyBookActivity.class,
            HomeActivity.class, ExamActivity.class, E_CommerceActivity.class};

    public static void enableNavigation(final Context context, BottomNavigationView view) {
        view.setOnItemSelectedListener(item -> {
            Menu menu = view.getMenu();
            for (int i = 0; i < menu.size() && i < SCREENS.length; i++) {
                // The current item is skipped only when context is the activity itself, since its
                // class is compared with the target screen.
                if (menu.getItem(i) == item && SCREENS[i] != context.getClass()) {
                    context.startActivity(new Intent(context, SCREENS[i]));
                    CustomIntent.customType(context, "left-to-right");
                }
            }
            // Returning false tells the view not to mark the tapped item as selected.
            return false;
        });
    }
}
