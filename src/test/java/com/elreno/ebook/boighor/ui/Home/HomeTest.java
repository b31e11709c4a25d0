package com.elreno.ebook.boighor.ui.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BookActivity;
import com.elreno.ebook.boighor.ui.Book.BookCartActivity;
import com.elreno.ebook.boighor.ui.Book.FavouriteBookActivity;
import com.elreno.ebook.boighor.ui.Book.MyBookActivity;
import com.elreno.ebook.boighor.ui.Exam.ExamActivity;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.ui.Package.PackageActivity;
import com.elreno.ebook.boighor.ui.Product.E_CommerceActivity;
import com.elreno.ebook.boighor.ui.Product.FavouritePuzzleActivity;
import com.elreno.ebook.boighor.ui.Product.ProductCartActivity;
import com.elreno.ebook.boighor.ui.Profile.ProfileActivity;
import com.elreno.ebook.boighor.ui.Setting.SettingActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void startsAsGuestWithGenderChoiceAndNotificationBadge() {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO notification (title, body, time, image) VALUES ('a', 'b', 'c', ''), ('d', 'e', 'f', '')");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> "2".contentEquals(((TextView) home.findViewById(R.id.cart_badge)).getText()));
        assertEquals("", OptionsUtils.getStringPrefs(context, "USER_ID", ""));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.checkbox_female).performClick();
        assertEquals(true, ((CheckBox) dialog.findViewById(R.id.checkbox_female)).isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("female", OptionsUtils.getStringPrefs(context, "GENDER", ""));
        assertFalse(OptionsUtils.getBooleanPref(context, "KEY_HOME_FIRST", true));
    }

    @Test
    public void bottomNavigationOpensEachTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] items = {R.id.ic_book, R.id.ic_my_book, R.id.ic_exam, R.id.ic_shop};
        Class<?>[] screens = {BookActivity.class, MyBookActivity.class, ExamActivity.class, E_CommerceActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class).setup().get();
        exam.findViewById(R.id.ic_home).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void drawerAndPopupOpenTheirScreensAndLogOut() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] items = {R.id.tv_personal_info, R.id.tv_book_cart, R.id.tv_puzzle_cart, R.id.tv_my_order,
                R.id.tv_my_favourite_book, R.id.tv_my_favourite_puzzle};
        Class<?>[] screens = {ProfileActivity.class, BookCartActivity.class, ProductCartActivity.class,
                OrderInfoActivity.class, FavouriteBookActivity.class, FavouritePuzzleActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.main_navigation).performClick();
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        home.findViewById(R.id.tv_facebook_info).performClick();
        assertPage(nextStarted(), "বইঘর", "https://www.facebook.com/example.page");
        home.findViewById(R.id.btn_game).performClick();
        assertPage(nextStarted(), "বইঘর গেমস", "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");
        home.findViewById(R.id.tv_rating).performClick();
        assertEquals("market://details?id=com.elreno.ebook.boighor&hl=en", nextStarted().getDataString());

        assertEquals(PackageActivity.class.getName(), popupItem(home, R.id.btn_package));
        assertEquals(SettingActivity.class.getName(), popupItem(home, R.id.setting));
        assertEquals(View.GONE, popup(home).findViewById(R.id.login).getVisibility());
        popup(home).findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_positive).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", OptionsUtils.getStringPrefs(home, "USER_ID", "x"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void guestDrawerTapGoesToLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_go_login).getVisibility());
        assertEquals(View.GONE, popup(home).findViewById(R.id.logout).getVisibility());
        home.findViewById(R.id.main_navigation).performClick();
        home.findViewById(R.id.tv_my_order).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(home.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    private static View popup(HomeActivity home) {
        home.findViewById(R.id.create_note_options_menu).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String popupItem(HomeActivity home, int id) {
        popup(home).findViewById(id).performClick();
        return nextStarted().getComponent().getClassName();
    }

    private static void assertPage(Intent intent, String title, String url) {
        WebActivity web = open(WebActivity.class, intent);
        assertEquals(title, ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
