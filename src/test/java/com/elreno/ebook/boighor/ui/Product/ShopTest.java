/*
 * Drives the puzzle shop end to end under Robolectric. It covers the shop home with its banner,
 * categories and product rows, the category and search screens, product detail pricing and stock,
 * the cart with its discount tiers, ordering, and favourites. Public static helpers walk the usual
 * path: open the shop, pick a card, open its detail, then fill the delivery form and order; other
 * test classes reuse them. The package-private helpers seed or read the app's database directly.
 * Failure cases change the fake server's auth key so requests are refused, then check that the
 * screen recovers or stays consistent.
 */
package com.elreno.ebook.boighor.ui.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProduct;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

public class ShopTest extends AppTest {

    /** The shop as the home screen's shop button opens it, with its page loaded. */
    public static E_CommerceActivity shop() {
        startHome().findViewById(R.id.iv_e_commerce).performClick();
        E_CommerceActivity shop = openStarted(E_CommerceActivity.class);
        View rows = shop.findViewById(R.id.eco_recyclerview);
        // A non-empty page list means the shop's first load has come back.
        waitFor(() -> count(rows) > 0);
        return shop;
    }

    /** The card of product number i in the shop page's row. */
    public static View card(E_CommerceActivity shop, int row, int i) {
        // Takes the row-th row of the page list, then the i-th card in that row's horizontal list.
        // Both indexes are zero-based, so card(shop, 3, 1) is the second card of the fourth row.
        return row(row(shop.findViewById(R.id.eco_recyclerview), row).findViewById(R.id.horizontal_new_recyclerview), i);
    }

    /** The detail screen of the product card, loaded. */
    public static ProductDetailActivity detail(View card) {
        card.performClick();
        ProductDetailActivity detail = openStarted(ProductDetailActivity.class);
        // A non-empty price-tier list marks the detail as loaded.
        waitFor(() -> count(detail.findViewById(R.id.price_recycler)) > 0);
        return detail;
    }

    /** Fills in the delivery details and orders; gives the intent of the order list that follows. */
    public static Intent order(Intent delivery) {
        DeliveryActivity screen = open(DeliveryActivity.class, delivery);
        type(screen, R.id.delivery_mobile, "01700000000");
        type(screen, R.id.delivery_address, "12 Lake Road, Dhaka");
        // The mobile number and address are typed before the order press. The returned intent is
        // the one the delivery screen starts for the order list.
        screen.findViewById(R.id.btn_order).performClick();
        return nextStarted(OrderInfoActivity.class);
    }

    static List<ProductCartItem> cart() {
        // blockingFirst blocks until the DAO stream's first emission, so the caller gets the cart
        // as stored at that moment.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).cartDAO().getAllCart().blockingFirst();
    }

    static void putInCart(String id, double price) {
        ProductCartItem item = new ProductCartItem();
        item.setProductId(id);
        item.setProductPrice(price);
        item.setProductQuantity(1);
        item.setStock(10);
        // blockingAwait returns only after the write completes, so a screen built next sees this
        // line with quantity 1 and stock 10.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).cartDAO().insertOrReplace(item).blockingAwait();
    }

    static void favourite(String id) {
        FavouriteProduct item = new FavouriteProduct();
        item.setId(id);
        // The name field holds the id itself, so a search for "p" matches every seeded favourite.
        item.setName_bn(id);
        item.setProductPrice("100");
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).favouriteProductDao().insertReplaceFavouriteProduct(item).blockingAwait();
    }

    /** Lets the given time pass on the clock, the main looper running meanwhile. */
    static void pass(long millis) {
        // The deadline comes from System.currentTimeMillis, so the wait spans real elapsed time.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static boolean toastStarts(String text) {
        // String.valueOf turns a missing toast into the text "null", so startsWith never meets a
        // null.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text);
    }

    // Shop home
    @Test
    public void shopHomeShowsItsRowsDrawerAndAccountSwitcher() {
        Store.Account account = signIn();
        ItemChild child = new ItemChild();
        child.setUser_id("child-1");
        child.setName("Little One");
        child.setAccount("acc-child");
        // The stored child gives the account switcher dialog a row to pick.
        AppDatabase.getInstance(context).childDao().insert(child).blockingAwait();
        E_CommerceActivity shop = shop();
        View rows = shop.findViewById(R.id.eco_recyclerview);
        // two slides, padded with two copies at each end for the endless loop
        assertEquals(6, ((ViewPager) row(rows, 0).findViewById(R.id.baner_slider_viewpager)).getAdapter().getCount());
        assertEquals(2, count(row(rows, 1).findViewById(R.id.recycler_hori_category)));
        assertEquals(shop.getString(R.string.popular), text(row(rows, 3), R.id.horizontal_new_title));
        // The popular row hides its more button. The category row checked next offers one whose
        // click carries the category id and name.
        assertEquals(View.GONE, row(rows, 3).findViewById(R.id.btn_more).getVisibility());
        assertEquals("Tiger Jigsaw 100", text(card(shop, 3, 0), R.id.product_name));
        assertEquals("কিউব পাজল", text(row(rows, 7), R.id.horizontal_new_title));
        row(rows, 7).findViewById(R.id.btn_more).performClick();
        Intent more = nextStarted(ProductCategoryActivity.class);
        assertEquals("2", more.getStringExtra("id"));
        assertEquals("কিউব পাজল", more.getStringExtra("name"));

        shop.findViewById(R.id.imageView2).performClick();
        // Opening the drawer shows the signed-in account's name.
        assertEquals(account.name, text(shop, R.id.txtDisplayName));
        shop.findViewById(R.id.tv_my_favourite_puzzle).performClick();
        nextStarted(FavouritePuzzleActivity.class);

        shop.findViewById(R.id.circleImageView).performClick();
        // Picking the first child in the switcher dialog saves that child's user id to the
        // preferences.
        row(latestDialog().findViewById(R.id.recyclerView), 0).performClick();
        assertEquals("child-1", OptionsUtils.getStringPrefs(context, "USER_ID", ""));
        assertEquals("acc-child", OptionsUtils.getStringPrefs(context, "", ""));
    }

    // Shop home: a failed load leaves the page's refresh usable
    @Test
    public void failedShopLoadCanBeSwipedAgain() {
        // With the server refusing, the first load fails with a toast. The swipe must stay enabled
        // so a retry is possible.
        server.authKey = "stale";
        E_CommerceActivity shop = Robolectric.buildActivity(E_CommerceActivity.class).setup().get();
        SwipeRefreshLayout refresh = shop.findViewById(R.id.swipRefresh);
        waitFor(() -> toastStarts("Error :"));
        assertTrue(refresh.isEnabled());
        shop.onRefresh();
        // The failed retry must also stop spinning. Only then is the expected key restored and the
        // next refresh expected to fill the list.
        waitFor(() -> !refresh.isRefreshing());
        server.authKey = "YOUR_AUTH_KEY";
        shop.onRefresh();
        waitFor(() -> count(shop.findViewById(R.id.eco_recyclerview)) > 0);
    }

    // Shop home: the banner slides on after the page's list takes a touch over, and stops with the shop
    @Test
    public void bannerSlidesAfterACancelledTouchAndStopsWithTheShop() {
        ActivityController<E_CommerceActivity> screen = Robolectric.buildActivity(E_CommerceActivity.class).setup();
        ViewPager banner = row(screen.get().findViewById(R.id.eco_recyclerview), 0).findViewById(R.id.baner_slider_viewpager);
        int page = banner.getCurrentItem();
        // A down followed by a cancel mimics the parent list taking the gesture over. The banner
        // must then resume its automatic sliding.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        waitFor(() -> banner.getCurrentItem() != page);
        screen.pause().stop().destroy();
        int last = banner.getCurrentItem();
        // the slide moves on every other tick of its timer, 3 s apart
        pass(6500);
        // 6500 ms is just over one full slide period of two 3 s ticks, so a timer still running
        // would have moved the page.
        assertEquals(last, banner.getCurrentItem());
    }

    // Shop home: a device with Wi-Fi and no mobile radio
    @Test
    public void puzzleCartOpensWithoutAMobileRadio() {
        signIn();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no mobile entry and Wi-Fi connected, opening the cart must still start the cart
        // screen.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shop().findViewById(R.id.tv_puzzle_cart).performClick();
        nextStarted(ProductCartActivity.class);
    }

    // Product category and search
    @Test
    public void categoryAndSearchOpenProducts() {
        E_CommerceActivity shop = shop();
        // Row 1 of the page holds the category strip. Its first entry opens a category screen
        // titled with that category's name.
        row(row(shop.findViewById(R.id.eco_recyclerview), 1).findViewById(R.id.recycler_hori_category), 0).performClick();
        ProductCategoryActivity category = openStarted(ProductCategoryActivity.class);
        assertEquals("জিগস পাজল", text(category, R.id.title));
        waitForRowCount(category.findViewById(R.id.product_recycler), 2);
        row(category.findViewById(R.id.product_recycler), 1).performClick();
        // The second product row of that category opens the detail for id p2.
        assertEquals("p2", nextStarted(ProductDetailActivity.class).getStringExtra("id"));

        shop.findViewById(R.id.input_search).performClick();
        ProductSearchActivity search = openStarted(ProductSearchActivity.class);
        // Typing sends a search whose single match is then opened as p4.
        type(search, R.id.search_input, "mirror");
        waitForRowCount(search.findViewById(R.id.search_recyclerview), 1);
        View result = row(search.findViewById(R.id.search_recyclerview), 0);
        assertEquals("মিরর কিউব", text(result, R.id.tv_search));
        result.performClick();
        assertEquals("p4", nextStarted(ProductDetailActivity.class).getStringExtra("id"));
    }

    // Product search: typing on before the answers come shows the last text's results, once; a closed search
    // leaves no request threads behind
    @Test
    public void searchShowsTheLastTextOnceAndStopsItsThreads() {
        long threads = requestThreads();
        ActivityController<ProductSearchActivity> screen = Robolectric.buildActivity(ProductSearchActivity.class).setup();
        EditText field = screen.get().findViewById(R.id.search_input);
        // Two texts are set before any answer returns. Only the last text's results may show, so
        // the count must still be 2 a second later rather than growing.
        field.setText("cu");
        field.setText("cub");
        View list = screen.get().findViewById(R.id.search_recyclerview);
        waitForRowCount(list, 2);
        pass(1000);
        assertEquals(2, count(list));
        screen.pause().stop().destroy();
        // Destroying the screen must stop its request queue, bringing the Volley dispatcher thread
        // count back to its value before the screen opened.
        waitFor(() -> requestThreads() == threads);
    }

    static long requestThreads() {
        // getAllStackTraces gives a snapshot of every live thread, and the filter keeps just the
        // Volley NetworkDispatcher ones.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    // Product detail
    @Test
    public void productDetailPricesByTierAddsToCartAndBuysNow() {
        signIn();
        ProductDetailActivity detail = detail(card(shop(), 3, 0));
        assertEquals("বাঘের জিগস ১০০", text(detail, R.id.p_b_name));
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.banner_slider_viewpager)).getAdapter().getCount());
        assertEquals("স্টক এ পাজল আছে 12 টি", text(detail, R.id.tv_out_of_stock));
        assertEquals(2, count(detail.findViewById(R.id.price_recycler)));
        // One item at the base price of 399.
        assertEquals("কিনুন ৩৯৯ টাকা", text(detail, R.id.btn_buy_now));
        detail.findViewById(R.id.btn_increase).performClick();
        detail.findViewById(R.id.btn_increase).performClick();
        // three items take the family pack: 399 less 10% (39) = 360 each
        assertEquals("কিনুন ১০৮০ টাকা", text(detail, R.id.btn_buy_now));

        detail.findViewById(R.id.btn_add_to_cart).performClick();
        waitFor(() -> cart().size() == 1);
        // The cart keeps the chosen quantity of 3 on a single line for p1.
        assertEquals(3, cart().get(0).getProductQuantity());
        assertEquals("p1", cart().get(0).getProductId());

        detail.findViewById(R.id.btn_buy_now).performClick();
        Intent buy = nextStarted(DeliveryActivity.class);
        // Buy now passes the total as a string, "product" as the origin, and the cart lines as
        // parcelables.
        assertEquals("1080", buy.getStringExtra("taka"));
        assertEquals("product", buy.getStringExtra("from"));
        ProductCartItem item = buy.<ProductCartItem>getParcelableArrayListExtra("list").get(0);
        assertEquals(3, item.getProductQuantity());
        // back on this screen, a second press orders the one line again
        detail.findViewById(R.id.btn_buy_now).performClick();
        assertEquals(1, nextStarted(DeliveryActivity.class).getParcelableArrayListExtra("list").size());
    }

    // Product detail: the amount can't pass the stock
    @Test
    public void amountIsCappedByStock() {
        ProductDetailActivity detail = detail(card(shop(), 5, 1));
        assertEquals("স্টক এ পাজল আছে 5 টি", text(detail, R.id.tv_out_of_stock));
        // Four presses from 1 reach the stock of 5. At that point increase is disabled and the
        // out-of-stock toast has been shown.
        for (int i = 0; i < 4; i++) detail.findViewById(R.id.btn_increase).performClick();
        assertEquals("5", text(detail, R.id.tv_number));
        assertFalse(detail.findViewById(R.id.btn_increase).isEnabled());
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast());
        // the whole stock is priced: 5 x 820
        assertEquals("কিনুন ৪১০০ টাকা", text(detail, R.id.btn_buy_now));
        // Dropping one below the stock enables increase again.
        detail.findViewById(R.id.btn_decrease).performClick();
        assertTrue(detail.findViewById(R.id.btn_increase).isEnabled());
    }

    // Product detail: a product that fails to load can't go into the cart
    @Test
    public void failedProductLoadAddsNothingToTheCart() {
        signIn();
        server.authKey = "stale";
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent(context, ProductDetailActivity.class).putExtra("id", "p1"));
        waitFor(() -> toastStarts("Error"));
        // The product never loaded, so this press must store nothing. idle lets pending work run
        // first, so the empty cart is not just a race.
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        idle();
        assertTrue(cart().isEmpty());
    }

    // Product detail: a guest is sent to log in
    @Test
    public void guestAddToCartIsSentToLogin() {
        ProductDetailActivity detail = detail(card(shop(), 3, 1));
        // Without a sign-in, the press leads to the login screen with the login-first toast and
        // leaves the cart empty.
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        nextStarted(LoginActivity.class);
        assertEquals(detail.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertTrue(cart().isEmpty());
    }

    // Cart and order
    @Test
    public void cartTakesTheDiscountAndPlacesTheOrder() {
        Store.Account account = signIn();
        E_CommerceActivity shop = shop();
        detail(card(shop, 3, 1)).findViewById(R.id.btn_add_to_cart).performClick();
        waitFor(() -> cart().size() == 1);
        // Pressing btn_delete on the first card of the same row raises the cart to two lines.
        card(shop, 3, 0).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> cart().size() == 2);
        shop.findViewById(R.id.tv_puzzle_cart).performClick();
        // Building the cart through a controller lets the test stop and restart it around the
        // order screens.
        ActivityController<ProductCartActivity> screen = Robolectric.buildActivity(ProductCartActivity.class,
                nextStarted(ProductCartActivity.class)).setup();
        ProductCartActivity cart = screen.get();
        View rows = cart.findViewById(R.id.cart_recycler);
        // two items: the small order tier, no discount on 350 (the detail adds the regular price) + 399
        waitFor(() -> cart.findViewById(R.id.btn_place_order).isEnabled() && text(cart, R.id.total_price).equals("Total TK: 749"));
        row(rows, 0).findViewById(R.id.btn_increase).performClick();
        // three items: the bulk tier's 10% off 2 x 350 + 399 = 1099, its fraction cut
        waitFor(() -> text(cart, R.id.total_price).equals("Total TK: 989"));
        // Deleting the 399 line leaves one product at quantity 2. One more increase brings it to
        // 3.
        row(rows, 1).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> cart().size() == 1);
        row(rows, 0).findViewById(R.id.btn_increase).performClick();
        // 10% off 3 x 350 = 1050 is a whole 945
        waitFor(() -> text(cart, R.id.total_price).equals("Total TK: 945"));
        cart.findViewById(R.id.btn_place_order).performClick();

        // the order screens cover the cart, which shows nothing to order when it is back
        screen.pause().stop();
        // Ordering through the delivery screen empties the cart and records the total and "cart"
        // as the origin on the fake account.
        order(nextStarted(DeliveryActivity.class));
        assertTrue(cart().isEmpty());
        assertEquals("945", account.orders.get(0).get("taka"));
        assertEquals("cart", account.orders.get(0).get("from"));
        screen.restart().resume();
        waitFor(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.cardview222).getVisibility());
    }

    // Cart and order: a cart whose discount tiers fail to load still shows its total; back from another
    // screen, it still follows its rows
    @Test
    public void cartShowsItsTotalWithoutTiersAndFollowsItsRowsWhenBack() {
        // The refused key makes the tier request fail, so the total is the plain sum 399 + 820 =
        // 1219.
        server.authKey = "stale";
        putInCart("p1", 399);
        putInCart("p2", 820);
        ActivityController<ProductCartActivity> screen = Robolectric.buildActivity(ProductCartActivity.class).setup();
        ProductCartActivity cart = screen.get();
        waitFor(() -> text(cart, R.id.total_price).equals("Total TK: 1219"));
        // After a stop and restart, the screen must still follow its rows: deleting the 820 line
        // must bring the total down to 399.
        screen.pause().stop().restart().resume();
        row(cart.findViewById(R.id.cart_recycler), 1).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> text(cart, R.id.total_price).equals("Total TK: 399"));
    }

    // Favourite puzzles
    @Test
    public void favouritePuzzlesAreListedFilteredOpenedAndDeleted() {
        signIn();
        E_CommerceActivity shop = shop();
        // The fab on a detail screen saves that product as a favourite, so two products give two
        // rows.
        detail(card(shop, 3, 0)).findViewById(R.id.fab).performClick();
        detail(card(shop, 3, 1)).findViewById(R.id.fab).performClick();
        shop.findViewById(R.id.tv_my_favourite_puzzle).performClick();
        FavouritePuzzleActivity favourites = openStarted(FavouritePuzzleActivity.class);
        View list = favourites.findViewById(R.id.favourite_recyclerview);
        waitForRowCount(list, 2);
        // The filter is asserted without waiting, so it must narrow the list at once.
        type(favourites, R.id.search_input, "কিউব");
        assertEquals(1, count(list));
        View card = row(list, 0);
        assertEquals("স্পিড কিউব ৩x৩", text(card, R.id.product_name));
        // The price shows with the taka sign and Bengali digits.
        assertEquals("৳ ৩০০", text(card, R.id.product_price));
        card.performClick();
        assertEquals("p3", nextStarted(ProductDetailActivity.class).getStringExtra("id"));
        // Deleting from the list also removes the row from the database, leaving the other
        // favourite.
        card.findViewById(R.id.btn_delete).performClick();
        waitForRowCount(list, 0);
        assertEquals(1, AppDatabase.getInstance(context).favouriteProductDao().getAllFavouriteProduct().blockingFirst().size());
    }

    // Favourite puzzles: a closed favourites screen follows the database no more; a double tap on a found
    // favourite's delete removes just that one
    @Test
    public void closedFavouritesFollowNothingAndADoubleTapDeletesOne() {
        favourite("p1");
        ActivityController<FavouritePuzzleActivity> closed = Robolectric.buildActivity(FavouritePuzzleActivity.class).setup();
        View old = closed.get().findViewById(R.id.favourite_recyclerview);
        waitForRowCount(old, 1);
        closed.pause().stop().destroy();
        favourite("p3");
        FavouritePuzzleActivity favourites = Robolectric.buildActivity(FavouritePuzzleActivity.class).setup().get();
        View list = favourites.findViewById(R.id.favourite_recyclerview);
        waitForRowCount(list, 2);
        pass(500);
        // The destroyed screen still shows one row after p3 was stored, so it stopped following
        // the database.
        assertEquals(1, count(old));
        // "p" matches both seeded names, since each name is its id.
        type(favourites, R.id.search_input, "p");
        View delete = row(list, 0).findViewById(R.id.btn_delete);
        delete.performClick();
        // The second tap lands on the same view before the list updates. Both taps toast, but only
        // one favourite may go.
        delete.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("p3", text(row(list, 0), R.id.product_name));
        assertEquals(1, count(list));
    }
}
