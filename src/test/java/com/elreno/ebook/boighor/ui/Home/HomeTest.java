/*
 * Covers the Home screen: a guest start with a one-time gender question and a notification badge,
 * the bottom navigation, the drawer and popup menu, the web pages, and logout. The screens read
 * and write their state through OptionsUtils preferences, and calling signIn before startHome
 * makes Home show a signed-in account. Most steps click a view and then check which screen was
 * started: nextStarted reads the next started intent, and openStarted opens that screen when the
 * test needs to look inside it.
 */
package com.elreno.ebook.boighor.ui.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.elreno.ebook.boighor.AppTest;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    // Start: Home opens as a guest, asks the gender once, and the bell counts local notifications
    @Test
    public void startsAsGuestWithGenderChoiceAndNotificationBadge() throws Exception {
        // Four messages are delivered but the badge is expected to read 2, so it does not simply
        // count every delivered message.
        deliverMessages("a", "b", "d", "e");
        HomeActivity home = startHome();
        assertEquals(home.getString(R.string.guest_user), text(home, R.id.txtDisplayName));
        // The badge is set after Home's own work finishes, so the test waits for the text rather
        // than reading it straight away.
        waitFor(() -> "2".equals(text(home, R.id.cart_badge)));

        // The gender choice is the latest dialog on a first start. Confirming it must save GENDER
        // and set KEY_HOME_FIRST to false, which keeps it from being asked again.
        androidx.appcompat.app.AlertDialog gender = latestDialog();
        gender.findViewById(R.id.checkbox_female).performClick();
        pressPositive(gender);
        assertEquals("female", OptionsUtils.getStringPrefs(context, "GENDER", ""));
        assertFalse(OptionsUtils.getBooleanPref(context, "KEY_HOME_FIRST", true));
    }

    // Bottom navigation between Book, MyBook, Home, Exam and Shop
    @Test
    public void bottomNavigationOpensEachTab() {
        HomeActivity home = startHome();
        home.findViewById(R.id.ic_book).performClick();
        nextStarted(BookActivity.class);
        home.findViewById(R.id.ic_my_book).performClick();
        nextStarted(MyBookActivity.class);
        home.findViewById(R.id.ic_shop).performClick();
        nextStarted(E_CommerceActivity.class);
        home.findViewById(R.id.ic_exam).performClick();
        // Exam's own Home icon must lead back to HomeActivity, closing the round trip through the
        // tabs.
        openStarted(ExamActivity.class).findViewById(R.id.ic_home).performClick();
        nextStarted(HomeActivity.class);
    }

    // The drawer and the popup menu open their screens
    @Test
    public void drawerAndPopupOpenTheirScreens() {
        signIn();
        // a device without a picture for the account, and with Wi-Fi but no mobile network
        OptionsUtils.savePrefs(context, "IMAGE", "");
        // Mobile network info is removed and Wi-Fi reports as connected, so the screens see a
        // Wi-Fi-only connection.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeActivity home = startHome();
        home.findViewById(R.id.circleImageView).performClick();
        assertEquals("Test Reader", text(latestDialog().getWindow().getDecorView(), R.id.name));
        int[] items = {R.id.tv_personal_info, R.id.tv_book_cart, R.id.tv_puzzle_cart, R.id.tv_my_order,
                R.id.tv_my_favourite_book, R.id.tv_my_favourite_puzzle};
        Class<?>[] screens = {ProfileActivity.class, BookCartActivity.class, ProductCartActivity.class,
                OrderInfoActivity.class, FavouriteBookActivity.class, FavouritePuzzleActivity.class};
        // items and screens pair by index, so both arrays must keep the same length and order; the
        // drawer is opened again before each item.
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.main_navigation).performClick();
            home.findViewById(items[i]).performClick();
            nextStarted(screens[i]);
        }
        home.findViewById(R.id.tv_facebook_info).performClick();
        assertPage("বইঘর", "https://www.facebook.com/example.page");
        home.findViewById(R.id.btn_game).performClick();
        assertPage("বইঘর গেমস", "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");
        home.findViewById(R.id.tv_rating).performClick();
        // Rating opens a market URI for the app's own package instead of a web page.
        assertEquals("market://details?id=com.elreno.ebook.boighor&hl=en", nextStarted().getDataString());

        // Each popup call presses the menu button again and takes the newest popup, because each
        // item is clicked on a fresh menu.
        popup(home).findViewById(R.id.btn_package).performClick();
        nextStarted(PackageActivity.class);
        popup(home).findViewById(R.id.setting).performClick();
        nextStarted(SettingActivity.class);
        // For a signed-in account the popup hides login; the next step uses logout, which must
        // then lead to LoginActivity after confirming.
        assertEquals(View.GONE, popup(home).findViewById(R.id.login).getVisibility());
        popup(home).findViewById(R.id.logout).performClick();
        pressPositive(latestDialog());
        nextStarted(LoginActivity.class);
    }

    // A guest's drawer entries send to login
    @Test
    public void guestDrawerTapGoesToLogin() {
        HomeActivity home = startHome();
        // A guest sees the go-login button, and the popup has no logout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_go_login).getVisibility());
        assertEquals(View.GONE, popup(home).findViewById(R.id.logout).getVisibility());
        home.findViewById(R.id.main_navigation).performClick();
        home.findViewById(R.id.tv_my_order).performClick();
        nextStarted(LoginActivity.class);
        // A guest's drawer item starts login with the login_first toast and closes Home.
        assertEquals(home.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    // Logout
    @Test
    public void logsOutFromTheDrawer() {
        signIn();
        HomeActivity home = startHome();
        home.findViewById(R.id.main_navigation).performClick();
        home.findViewById(R.id.btn_logout).performClick();
        pressPositive(latestDialog());
        nextStarted(LoginActivity.class);
        assertTrue(home.isFinishing());
        // The "x" default shows that USER_ID and NAME were stored as empty strings: a missing key
        // would return "x" and fail.
        assertEquals("", OptionsUtils.getStringPrefs(context, "USER_ID", "x"));
        assertEquals("", OptionsUtils.getStringPrefs(context, "NAME", "x"));
    }

    /**
     * Opens the popup menu and returns its view.
     */
    private static View popup(HomeActivity home) {
        home.findViewById(R.id.create_note_options_menu).performClick();
        return latestPopup();
    }

    /**
     * Opens the started WebActivity and checks its title and the last URL its WebView loaded.
     */
    private static void assertPage(String title, String url) {
        WebActivity web = openStarted(WebActivity.class);
        assertEquals(title, text(web, R.id.title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
