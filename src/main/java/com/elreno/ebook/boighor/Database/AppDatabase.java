/*
 * Room database holding ten entity tables, with one abstract DAO accessor per entity that Room
 * implements at build time. Callers get the DAOs through a single lazily built instance from
 * getInstance, so every part of the app shares one connection pool. Field types Room cannot store
 * directly go through Converters.
 */
package com.elreno.ebook.boighor.Database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.elreno.ebook.boighor.Database.BookCart.BookCart;
import com.elreno.ebook.boighor.Database.BookCart.BookCartDAO;
import com.elreno.ebook.boighor.Database.ChildAccount.ChildDao;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProduct;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProductDao;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBook;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBookDao;
import com.elreno.ebook.boighor.Database.MyBook.ItemMyBook;
import com.elreno.ebook.boighor.Database.MyBook.MyBookDao;
import com.elreno.ebook.boighor.Database.ProductCart.CartDAO;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.Database.notifications.Notification;
import com.elreno.ebook.boighor.Database.notifications.NotificationDao;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClass;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClassDao;
import com.elreno.ebook.boighor.ui.Events.ItemHomeWork.HomeDao;
import com.elreno.ebook.boighor.ui.Events.ItemHomeWork.Home;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.WeekDao;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.Week;

/**
 * The entity list and version together define the schema; adding an entity or changing columns
 * means raising the version, which with the destructive fallback below wipes the stored data.
 */
@Database(entities = {BookCart.class, ProductCartItem.class,Notification.class, ItemMyBook.class, FavouriteBook.class,
        FavouriteProduct.class, ItemChild.class,ItemClass.class, Home.class, Week.class}
        , version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    public abstract NotificationDao notificationDao();

    public abstract MyBookDao myBookDao();
    public abstract BookCartDAO bookCartDAO();

    public abstract CartDAO cartDAO();

    public abstract FavouriteBookDao favouriteDao();

    public abstract FavouriteProductDao favouriteProductDao();

    public abstract ChildDao childDao();

    public abstract ItemClassDao itemClassDao();

    public abstract HomeDao homeDao();

    public abstract WeekDao weekDao();

    // Shared instance, created on the first getInstance call and reused afterwards.
    private static AppDatabase instance;

    // Synchronized so two threads calling first at the same time cannot each build a separate
    // database.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived instance from holding an activity;
            // main-thread queries are allowed so DAO calls may run on the UI thread, and a version
            // change with no migration drops and recreates the tables.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "My_Book_Database")
                    .allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }
        return instance;
    }
}
