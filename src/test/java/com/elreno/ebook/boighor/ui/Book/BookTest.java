/*
 * Runs the book side of the app end to end under Robolectric, by signing in, clicking through
 * screens as a user would, and checking rows, texts, toasts, the app database and the server's
 * store. The finders shelf and shelfItem locate home-screen rows by their visible title. The
 * navigation helpers bookHome, search, libraryHome, reader and order chain screens together, each
 * waiting for its screen to finish loading before handing it back. Refusals come from setting the
 * server's auth key to "stale" and then back again. waitOffMain polls without running the main
 * looper, so only work on another thread can satisfy it. Tests that add books to the server's
 * records take them out again in a finally block.
 */
package com.elreno.ebook.boighor.ui.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.BookCart.BookCart;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.MyBook.ItemMyBook;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.ui.Product.ProductCartActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Store;
import billing.Paid;

/**
 * The server's store is shared by every test in the run, so catalogue additions made through
 * extraBooks are removed in the same test's finally block, and later tests see the original books
 * again.
 */
public class BookTest extends AppTest {

    /** The shelf (horizontal_new_layout row) with the given title. */
    private static View shelf(Activity screen, int list, String title) {
        // Rows are checked from the top, so the first row whose horizontal_new_title matches is
        // returned. Rows of other layouts, which lack that view, are skipped. The loop has no
        // bound of its own and returns only on a match.
        for (int i = 0; ; i++) {
            View row = row(screen.findViewById(list), i);
            TextView shelfTitle = row.findViewById(R.id.horizontal_new_title);
            // contentEquals compares against whatever CharSequence the TextView holds, spans
            // included, without first turning it into a String.
            if (shelfTitle != null && title.contentEquals(shelfTitle.getText())) return row;
        }
    }

    private static View shelfItem(Activity screen, int list, String title, int position) {
        // Goes from the shelf row into its inner horizontal list and takes the item at position.
        // For example, position 1 of the new_book shelf is the book the detail tests open as নদীর
        // গান.
        return row(shelf(screen, list, title).findViewById(R.id.horizontal_new_recyclerview), position);
    }

    /** The app's start, then its bottom navigation's Book tab. */
    private static BookActivity bookHome() {
        // The tab click only asks for BookActivity to start, and openStarted hands back that
        // started screen so its views can be reached.
        startHome().findViewById(R.id.ic_book).performClick();
        BookActivity books = openStarted(BookActivity.class);
        // An enabled swipe refresh is taken as the sign that the home lists have arrived.
        // Returning earlier would let shelf() scan a list that may still be empty.
        waitFor(() -> books.findViewById(R.id.swipRefresh).isEnabled());
        return books;
    }

    /** Book home's search field opens the search screen, ready once its group search's lists are in. */
    private static SearchActivity search(BookActivity home) {
        home.findViewById(R.id.input_search).performClick();
        SearchActivity search = openStarted(SearchActivity.class);
        // The group search button turns on once its category and author lists are in.
        // searchShowsTheLatestTextsAnswerAndARefusal checks that it stays off when they are
        // refused.
        waitFor(() -> search.findViewById(R.id.btn_group_search).isEnabled());
        return search;
    }

    /** Book home, then its digital library. */
    private static DigitalLibraryActivity libraryHome() {
        bookHome().findViewById(R.id.digital_library).performClick();
        return openStarted(DigitalLibraryActivity.class);
    }

    /** Opens the reader the app started and checks the title it shows. */
    private static DocumentActivity reader(String title) {
        // The reader must have been started with ACTION_VIEW. It is then opened from that same
        // intent, so the title check covers exactly what the app passed in.
        Intent intent = nextStarted(DocumentActivity.class);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        DocumentActivity reader = open(DocumentActivity.class, intent);
        assertEquals(title, text(reader, R.id.doc_title));
        return reader;
    }

    /** Fills in the delivery details and orders; the order list follows. */
    private static void order(BookDeliveryActivity delivery) {
        type(delivery, R.id.delivery_mobile, "01710000009");
        type(delivery, R.id.delivery_address, "Road 1, Dhaka");
        // Both fields are filled first, because with an empty mobile number the order button sets
        // an error on the field instead of ordering.
        delivery.findViewById(R.id.btn_order).performClick();
        // A successful order is seen only as OrderInfoActivity being started next. Callers read
        // what was ordered afterwards from the account's orders.
        nextStarted(OrderInfoActivity.class);
    }

    /** Waits for a background thread's work while the main looper stands still. */
    private static void waitOffMain(BooleanSupplier done) throws InterruptedException {
        // Makes up to 500 checks, 10 ms apart, for about 5 seconds in all, with no looper idling
        // in between. The final assert fails the test if done never turns true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    private static int pages(DocumentActivity reader) {
        // Pages are the items of the doc_pages ListView's adapter. The tests below expect 2 for a
        // sample and 5 for the downloaded river song book.
        return ((ListView) reader.findViewById(R.id.doc_pages)).getAdapter().getCount();
    }

    /** Copies of the first book (ids 900..), added to the server's books; the caller removes them. */
    private static List<Map<String, String>> extraBooks(int n) {
        // This is the server's live list, so the copies appear in every request the app makes
        // until the caller removes them.
        List<Map<String, String>> books = server.store().records.get("book");
        List<Map<String, String>> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each copy starts from all of the first book's fields, so it falls into the same
            // categories, writer and shelves; only the id, code and English name differ. With n =
            // 6 the ids are 900 to 905 and the codes are bk_extra_0 to bk_extra_5.
            Map<String, String> b = new LinkedHashMap<>(books.get(0));
            b.put("id", "90" + i);
            b.put("code", "bk_extra_" + i);
            b.put("name_en", "Extra " + i);
            added.add(b);
        }
        // The same map objects are returned, so the caller's removeAll takes out exactly these
        // entries and nothing else.
        books.addAll(added);
        return added;
    }

    /** Counts the requests of a screen's queue that end (answered, failed or cancelled) from now on. */
    private static AtomicInteger ended(RequestQueue queue) {
        AtomicInteger ended = new AtomicInteger();
        // The listener fires once for each finished request, whether answered, failed or
        // cancelled. Two clicks that each send a request therefore bring the count to 2 only when
        // both are over.
        queue.addRequestFinishedListener(request -> ended.incrementAndGet());
        return ended;
    }

    // Book home
    @Test
    public void bookHomeShowsShelvesCardsDrawerAndAccountSwitcher() {
        // Owning book 3 fills the bought shelf, and borrowing book 5 until a far-off date fills
        // the library shelf. The child account is created on the server and copied into the app
        // database, so the account switcher has a row to pick.
        Store.Account me = signIn();
        me.ownedBooks.add("3");
        me.borrowedBooks.put("5", "2999-12-31");
        Store.Account kid = server.store().newAccount(null);
        kid.name = "Kid";
        kid.parentId = me.id;
        ItemChild child = new ItemChild();
        child.setUser_id(kid.id);
        child.setName(kid.name);
        child.setImage(kid.image);
        child.setAccount_type("student");
        child.setApproved("yes");
        child.setAccount(kid.account);
        child.setFrom("child");
        // blockingAwait holds the test until the child row is stored, before the home screen reads
        // the database.
        AppDatabase.getInstance(context).childDao().insert(child).blockingAwait();

        // (its cards and shelves' "more" are driven by the tests of the screens they open)
        BookActivity home = bookHome();
        ViewPager slider = home.findViewById(R.id.baner_slider_viewpager);
        // The banner adapter must hold 2 + 4 = 6 pages.
        assertEquals(2 + 4, slider.getAdapter().getCount());
        assertEquals(5, count(shelf(home, R.id.home_recyclerview, context.getString(R.string.new_book))
                .findViewById(R.id.horizontal_new_recyclerview)));
        View bought = shelfItem(home, R.id.home_recyclerview, context.getString(R.string.buy_book), 0);
        // Book 3 is the only owned book, so the bought shelf's first item carries its Bengali
        // title.
        assertEquals("রাতের তারা", text(bought, R.id.tv_book_name_bn));
        View borrowed = shelfItem(home, R.id.home_recyclerview, context.getString(R.string.library_book), 0);
        // The borrow_image badge is visible on the borrowed book's item.
        assertEquals(View.VISIBLE, borrowed.findViewById(R.id.borrow_image).getVisibility());

        // Opening the drawer first brings tv_my_order into reach, and its click must start the
        // order list.
        home.findViewById(R.id.main_navigation).performClick();
        home.findViewById(R.id.tv_my_order).performClick();
        nextStarted(OrderInfoActivity.class);

        home.findViewById(R.id.circleImageView).performClick();
        // The account picker is the latest dialog shown. Its header names the signed-in account,
        // and its list holds the child.
        View accounts = latestDialog().getWindow().getDecorView();
        assertEquals(me.account, text(accounts, R.id.p_account));
        // Picking row 0 switches the stored user, so the USER_ID preference and the stored account
        // both now belong to the child.
        row(accounts.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals(kid.id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
        assertEquals(kid.account, OptionsUtils.getStringPrefs(context, "", ""));
    }

    // Book home: the banner turns on after a touch that the outer list takes over, and stops with its
    // screen (it moves on every other 3-second tick)
    @Test
    public void bannerTurnsAfterACancelledTouchAndStopsWithItsScreen() throws Exception {
        // The controller is kept so the same screen can later be taken through pause, stop and
        // destroy.
        ActivityController<BookActivity> controller = Robolectric.buildActivity(BookActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.swipRefresh).isEnabled());
        ViewPager slider = controller.get().findViewById(R.id.baner_slider_viewpager);
        // A DOWN followed by a CANCEL is what the slider receives when the outer list takes the
        // gesture over. The slider must still start turning after it.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        int first = slider.getCurrentItem();
        // The page has to move away from where it stood just after the cancel.
        waitFor(() -> slider.getCurrentItem() != first);

        controller.pause().stop().destroy();
        int shown = slider.getCurrentItem();
        // By the tick rule above, a page moves every 6 seconds. Sleeping 6.5 seconds and then
        // idling would reveal a move if the timer had outlived the destroyed screen.
        Thread.sleep(6500);
        idle();
        assertEquals(shown, slider.getCurrentItem());
    }

    // Book home and my books: a device without a mobile radio (a Wi-Fi-only tablet)
    @Test
    public void wifiOnlyDeviceOpensPuzzleCartAndMyBooks() {
        ShadowConnectivityManager network = shadowOf(context.getSystemService(ConnectivityManager.class));
        // A null mobile entry next to a connected Wi-Fi entry stands for a device with no mobile
        // radio. The puzzle cart and my books must still open on it.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signIn();
        BookActivity home = bookHome();
        home.findViewById(R.id.tv_puzzle_cart).performClick();
        nextStarted(ProductCartActivity.class);
        home.findViewById(R.id.ic_my_book).performClick();
        // My books must still load its two rows on such a device.
        waitForRowCount(openStarted(MyBookActivity.class).findViewById(R.id.mybook_recyclerview), 2);
    }

    // Book lists
    @Test
    public void bookListsInEachModeWithPagingCategoriesAndFilter() {
        // Owning books 3 and 6 makes the bought list two rows long, and borrowing book 2 gives the
        // library list one row. The six copies from extraBooks explain the + 6 in several of the
        // counts below.
        Store.Account me = signIn();
        me.ownedBooks.add("3");
        me.ownedBooks.add("6");
        me.borrowedBooks.put("2", "2999-12-31");
        List<Map<String, String>> added = extraBooks(6);
        try {
            BookActivity home = bookHome();

            // the cards: free and premium, with the category strip
            home.findViewById(R.id.btn_free).performClick();
            CommonActivity free = openStarted(CommonActivity.class);
            // The free list holds 3 + 6 books, and the category strip holds 4 entries.
            waitForRowCount(free.findViewById(R.id.recyclerview_for_all), 3 + 6);
            waitForRowCount(free.findViewById(R.id.horizontal_recyclerView_all), 4);
            // Strip entry 1 narrows the list to 1 + 6 rows. btn_next_item then moves to the
            // following category, titled বিজ্ঞান, which holds one book. btn_previous_item goes
            // back to 1 + 6.
            row(free.findViewById(R.id.horizontal_recyclerView_all), 1).performClick();
            waitForRowCount(free.findViewById(R.id.recyclerview_for_all), 1 + 6);
            free.findViewById(R.id.btn_next_item).performClick();
            waitForRowCount(free.findViewById(R.id.recyclerview_for_all), 1);
            assertEquals("বিজ্ঞান", text(free, R.id.tv_title));
            free.findViewById(R.id.btn_previous_item).performClick();
            waitForRowCount(free.findViewById(R.id.recyclerview_for_all), 1 + 6);
            home.findViewById(R.id.btn_premium).performClick();
            waitForRowCount(openStarted(CommonActivity.class).findViewById(R.id.recyclerview_for_all), 5);

            // the shelves' "more": new books page by page as the list scrolls
            shelf(home, R.id.home_recyclerview, context.getString(R.string.new_book)).findViewById(R.id.btn_more).performClick();
            CommonActivity fresh = openStarted(CommonActivity.class);
            // The first page holds 9 rows. Scrolling 2000 pixels down reaches the end and asks for
            // the next page, after which 5 + 6 = 11 rows show.
            waitForRowCount(fresh.findViewById(R.id.recyclerview_for_all), 9);
            fresh.findViewById(R.id.recyclerview_for_all).scrollBy(0, 2000);
            waitForRowCount(fresh.findViewById(R.id.recyclerview_for_all), 5 + 6);

            shelf(home, R.id.home_recyclerview, context.getString(R.string.audio_book)).findViewById(R.id.btn_more).performClick();
            CommonActivity audio = openStarted(CommonActivity.class);
            waitForRowCount(audio.findViewById(R.id.recyclerview_for_all), 9);

            shelf(home, R.id.home_recyclerview, context.getString(R.string.library_book)).findViewById(R.id.btn_more).performClick();
            // Only book 2 is borrowed, so the library shelf's more button lists one row.
            waitForRowCount(openStarted(CommonActivity.class).findViewById(R.id.recyclerview_for_all), 1);

            // bought books, filtered on the device by English name
            shelf(home, R.id.home_recyclerview, context.getString(R.string.buy_book)).findViewById(R.id.btn_more).performClick();
            CommonActivity bought = openStarted(CommonActivity.class);
            waitForRowCount(bought.findViewById(R.id.recyclerview_for_all), 2);
            // Typing lantern filters the two bought books on the device by English name, leaving
            // the one whose Bengali title is checked.
            type(bought, R.id.search_input, "lantern");
            waitForRowCount(bought.findViewById(R.id.recyclerview_for_all), 1);
            assertEquals("পুরোনো লণ্ঠন", text(row(bought.findViewById(R.id.recyclerview_for_all), 0), R.id.tv_book_name_bn));

            // a category, a writer and a publisher tile
            shelfItem(home, R.id.home_recyclerview, context.getString(R.string.category), 1).performClick();
            Intent intent = nextStarted(CommonActivity.class);
            // A category tile starts CommonActivity with name "home". The test then opens it from
            // that intent and expects three books.
            assertEquals("home", intent.getStringExtra("name"));
            waitForRowCount(open(CommonActivity.class, intent).findViewById(R.id.recyclerview_for_all), 3);
            shelfItem(home, R.id.home_recyclerview, context.getString(R.string.writer), 0).performClick();
            // The first writer tile lists 3 + 6 books, because the copies share the first book's
            // fields. The second publisher tile lists 4.
            waitForRowCount(openStarted(CommonActivity.class).findViewById(R.id.recyclerview_for_all), 3 + 6);
            shelfItem(home, R.id.home_recyclerview, context.getString(R.string.publisher), 1).performClick();
            waitForRowCount(openStarted(CommonActivity.class).findViewById(R.id.recyclerview_for_all), 4);
        } finally {
            // This runs even when an assertion fails, so the six copies never remain in the
            // server's books for later tests.
            server.store().records.get("book").removeAll(added);
        }
    }

    // Book lists: a category chosen over another shows only its own books; a refused page is asked for again
    @Test
    public void bookListDropsAStaleCategoryAndAsksForAFailedPageAgain() {
        Store.Account me = signIn();
        List<Map<String, String>> added = extraBooks(6);
        try {
            // Every book, the copies included, is owned, so the bought list is the whole
            // catalogue.
            for (Map<String, String> b : server.store().records.get("book")) me.ownedBooks.add(b.get("id"));
            BookActivity home = bookHome();
            home.findViewById(R.id.btn_free).performClick();
            CommonActivity free = openStarted(CommonActivity.class);
            View strip = free.findViewById(R.id.horizontal_recyclerView_all);
            waitForRowCount(free.findViewById(R.id.recyclerview_for_all), 3 + 6);
            View story = row(strip, 1), science = row(strip, 2);
            // Counting starts before the two clicks, so the wait below ends only once both
            // category requests are over.
            AtomicInteger ended = ended(free.requestQueue);
            // Science chosen while Story's books are still on their way: only Science's show
            story.performClick();
            science.performClick();
            // Once both requests have ended, the list must hold Science's single book and nothing
            // from Story's answer, whichever arrived last.
            waitFor(() -> ended.get() == 2);
            assertEquals(1, count(free.findViewById(R.id.recyclerview_for_all)));

            shelf(home, R.id.home_recyclerview, context.getString(R.string.buy_book)).findViewById(R.id.btn_more).performClick();
            CommonActivity bought = openStarted(CommonActivity.class);
            RecyclerView list = bought.findViewById(R.id.recyclerview_for_all);
            SwipeRefreshLayout spinner = bought.findViewById(R.id.swipelayout);
            waitForRowCount(list, 9);
            // With the stale key, the next page is refused, and the refresh spinner must still
            // stop.
            server.authKey = "stale";
            list.scrollBy(0, 2000);
            waitFor(() -> !spinner.isRefreshing());
            server.authKey = "YOUR_AUTH_KEY";
            // Scrolling back up and down again crosses the end once more, which must ask for the
            // refused page again. Every book is owned, so 8 + 6 = 14 rows show once that page
            // arrives under the right key.
            list.scrollBy(0, -2000);
            list.scrollBy(0, 2000);
            waitForRowCount(list, 8 + 6);
        } finally {
            server.store().records.get("book").removeAll(added);
        }
    }

    // Search and group search
    @Test
    public void searchByNameAndGroupSearch() {
        signIn();
        BookActivity home = bookHome();
        SearchActivity search = search(home);

        type(search, R.id.search_input, "river");
        // river matches one book, and its row opens the detail screen for book 2.
        waitForRowCount(search.findViewById(R.id.search_recyclerview), 1);
        row(search.findViewById(R.id.search_recyclerview), 0).performClick();
        assertEquals("2", nextStarted(BookDetailActivity.class).getStringExtra("book_id"));

        search.findViewById(R.id.btn_group_search).performClick();
        Dialog dialog = latestDialog();
        // Picking Science and confirming starts the group search with categoryId 2, and its result
        // list holds 3 books.
        pick(dialog.getWindow().getDecorView(), R.id.spinner_category, "Science");
        pressPositive(dialog);
        Intent intent = nextStarted(GroupSearchActivity.class);
        assertEquals("2", intent.getStringExtra("categoryId"));
        waitForRowCount(open(GroupSearchActivity.class, intent).findViewById(R.id.recyclerview_search_result), 3);
    }

    // Search: the answer to text typed over shows no more, and a refused list ends the wait
    @Test
    public void searchShowsTheLatestTextsAnswerAndARefusal() {
        signIn();
        BookActivity home = bookHome();
        SearchActivity search = search(home);
        EditText field = search.findViewById(R.id.search_input);
        AtomicInteger ended = ended(search.requestQueue);
        // Two texts in a row send two requests. Once both are over, only the answer for river may
        // show, as one row, even if the answer for r comes back later.
        field.setText("r");
        field.setText("river");
        waitFor(() -> ended.get() == 2);
        assertEquals(1, count(search.findViewById(R.id.search_recyclerview)));

        // With the stale key, the new search screen's lists are refused. The spinner must hide,
        // and group search stays disabled because its lists never arrived.
        server.authKey = "stale";
        home.findViewById(R.id.input_search).performClick();
        SearchActivity refused = openStarted(SearchActivity.class);
        waitFor(() -> refused.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertFalse(refused.findViewById(R.id.btn_group_search).isEnabled());
    }

    // Book detail: a printed copy bought now, and the sample
    @Test
    public void bookDetailSampleAndHardCopyBoughtNow() {
        Store.Account me = signIn();
        BookActivity home = bookHome();
        shelfItem(home, R.id.home_recyclerview, context.getString(R.string.new_book), 1).performClick();
        Intent detailIntent = nextStarted(BookDetailActivity.class);
        BookDetailActivity detail = open(BookDetailActivity.class, detailIntent);
        waitFor(() -> "নদীর গান".equals(text(detail, R.id.book_name)));

        // The amount starts at 1, so two increases and one decrease leave 2. At 250 a copy the
        // delivery total is 2 × 250 = 500.
        detail.findViewById(R.id.btn_increase).performClick();
        detail.findViewById(R.id.btn_increase).performClick();
        detail.findViewById(R.id.btn_decrease).performClick();
        assertEquals("2", text(detail, R.id.tv_number));
        detail.findViewById(R.id.btn_buy_now).performClick();
        BookDeliveryActivity delivery = openStarted(BookDeliveryActivity.class);
        assertEquals(context.getString(R.string.screen_total, "500"), text(delivery, R.id.delivery_total));
        order(delivery);
        // The server's first order for the account records 500, with from set to book.
        assertEquals("500", me.orders.get(0).get("taka"));
        assertEquals("book", me.orders.get(0).get("from"));
        // buy now again with another amount: that order holds just this press's line
        detail.findViewById(R.id.btn_decrease).performClick();
        detail.findViewById(R.id.btn_buy_now).performClick();
        delivery = openStarted(BookDeliveryActivity.class);
        // One more decrease leaves 1 copy, so this order totals 250 and names the book in its
        // comment.
        assertEquals(context.getString(R.string.screen_total, "250"), text(delivery, R.id.delivery_total));
        order(delivery);
        assertEquals("250", me.orders.get(1).get("taka"));
        assertEquals("নদীর গান", me.orders.get(1).get("comment"));

        // The sample opens in the reader titled screen_sample, two pages long, and the detail
        // screen finishes.
        detail.findViewById(R.id.nomuna_pata).performClick();
        DocumentActivity sample = reader(context.getString(R.string.screen_sample));
        assertEquals(2, pages(sample));
        assertTrue(detail.isFinishing());
    }

    // Book detail: the e-book bought (refused while unpaid), downloaded and read
    @Test
    public void buyingThroughBillingThenDownloadAndRead() {
        Store.Account me = signIn();
        BookActivity home = bookHome();
        shelfItem(home, R.id.home_recyclerview, context.getString(R.string.new_book), 1).performClick();
        Intent detailIntent = nextStarted(BookDetailActivity.class);
        BookDetailActivity detail = open(BookDetailActivity.class, detailIntent);
        waitFor(() -> "নদীর গান".equals(text(detail, R.id.book_name)));
        // not owned: buy is offered, download is not
        assertEquals(View.VISIBLE, detail.findViewById(R.id.paid_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_download).getVisibility());

        detail.findViewById(R.id.btn_buy).performClick();
        Intent buyIntent = nextStarted(BuyActivity.class);
        // The buy screen learns through the type extra whether it sells or lends. Here it sells,
        // and the library test expects borrow.
        assertEquals("purchased", buyIntent.getStringExtra("type"));
        BuyActivity buy = open(BuyActivity.class, buyIntent);
        assertEquals("নদীর গান", text(buy, R.id.buy_name_bn));
        // the billing stand-in answers unpaid: nothing is recorded
        buy.findViewById(R.id.btn_pay).performClick();
        waitForToast(R.string.screen_not_paid);
        // After the refusal, book 2 stays unowned and the buy screen stays open for another try.
        assertFalse(me.ownedBooks.contains("2"));
        assertFalse(buy.isFinishing());

        // From here billing answers paid. The pay click records ownership on the server and starts
        // the detail screen again.
        Paid.set(true);
        buy.findViewById(R.id.btn_pay).performClick();
        Intent again = nextStarted(BookDetailActivity.class);
        assertTrue(me.ownedBooks.contains("2"));
        BookDetailActivity owned = open(BookDetailActivity.class, again);
        // The new detail screen learns ownership from the server, so the download button appears
        // and the buy layout hides.
        waitFor(() -> owned.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, owned.findViewById(R.id.paid_layout).getVisibility());

        owned.findViewById(R.id.btn_download).performClick();
        // Download opens the reader at the five-page book and passes its id as BOOKID. It also
        // records the book in my books and saves its cover as bk_river_song.jpg.
        DocumentActivity reader = reader("bk_river_song");
        assertEquals(5, pages(reader));
        assertEquals("2", reader.getIntent().getStringExtra("BOOKID"));
        List<ItemMyBook> mine = AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst();
        assertEquals("bk_river_song", mine.get(0).getCode());
        assertTrue(OptionsUtils.isExistsFile("bk_river_song.jpg", context));
    }

    // Book and library book detail: the sample refused by the server; the book downloaded, then its cover refused; opened from its shelf
    @Test
    public void refusedSampleAndCoverThenTheBookFromItsShelf() throws Exception {
        Store.Account me = signIn();
        me.ownedBooks.add("2");
        File book = new File(OptionsUtils.getFilePath("bk_river_song.enc", context));
        // The file is fetched from the server once here, and its length is what the downloaded
        // .enc must reach before the reader is checked.
        long whole = new URL("https://books.example/catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=enc&book_id=2")
                .openStream().readAllBytes().length;
        // The same steps run on the shop detail screen and then on the library detail screen. The
        // key and the book file are reset at the start of each pass.
        for (Class<? extends Activity> screen : List.of(BookDetailActivity.class, BookLibraryDetailActivity.class)) {
            server.authKey = "YOUR_AUTH_KEY";
            book.delete();
            Activity detail = open(screen, new Intent(context, screen).putExtra("book_id", "2"));
            waitFor(() -> detail.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
            server.authKey = "stale";
            // With the stale key the sample is refused: a download_failed toast appears, no
            // progress dialog is left showing, and the download button can still be pressed.
            detail.findViewById(R.id.nomuna_pata).performClick();
            waitForToast(R.string.download_failed);
            assertFalse(latestDialog().isShowing());
            assertTrue(detail.findViewById(R.id.btn_download).isClickable());

            server.authKey = "YOUR_AUTH_KEY";
            // the book is written while the main thread stands still; the cover is asked for after it
            detail.findViewById(R.id.btn_download).performClick();
            // waitOffMain leaves the main looper alone, so the file reaching its full length shows
            // it was written on another thread.
            waitOffMain(() -> book.length() == whole);
            // The key turns stale only after the book is complete, so only the cover request that
            // follows is refused. The reader must still open, and the book must still be recorded
            // in my books.
            server.authKey = "stale";
            assertEquals(5, pages(reader("bk_river_song")));
            assertEquals("bk_river_song", AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst().get(0).getCode());
        }
        // opened again from its shelf: the copy for the reader is made while the main thread stands still
        File pdf = new File(OptionsUtils.getFilePath("bk_river_song.pdf", context));
        // Deleting the .pdf copy makes the shelf click build it again from the .enc file. The
        // length wait shows this happens off the main thread.
        assertTrue(pdf.delete());
        shelfItem(bookHome(), R.id.home_recyclerview, context.getString(R.string.new_book), 1).performClick();
        waitOffMain(() -> pdf.length() == book.length());
        reader("bk_river_song");
    }

    // Favourite books
    @Test
    public void favouriteBooksAddListOpenAndDelete() {
        signIn();
        BookActivity home = bookHome();
        // New-book shelf item 2 is book 4, whose Bengali name contains ছোট্ট. Filtering by নদী
        // hides it, and filtering by ছোট্ট shows it again.
        shelfItem(home, R.id.home_recyclerview, context.getString(R.string.new_book), 2).findViewById(R.id.btn_add_favourite).performClick();
        waitForToast(R.string.add_to_favourite_book);

        home.findViewById(R.id.favourite_book).performClick();
        FavouriteBookActivity favourites = openStarted(FavouriteBookActivity.class);
        waitForRowCount(favourites.findViewById(R.id.favourite_recyclerview), 1);
        assertEquals(View.GONE, favourites.findViewById(R.id.empty_book).getVisibility());
        type(favourites, R.id.search_input, "নদী");
        waitForRowCount(favourites.findViewById(R.id.favourite_recyclerview), 0);
        type(favourites, R.id.search_input, "ছোট্ট");
        View book = row(favourites.findViewById(R.id.favourite_recyclerview), 0);
        book.performClick();
        assertEquals("4", nextStarted(BookDetailActivity.class).getStringExtra("book_id"));
        // Deleting the row also empties the favourite table. The empty view appears once the list
        // has no rows.
        book.findViewById(R.id.btn_delete).performClick();
        waitForToast(R.string.delete_msg);
        waitFor(() -> favourites.findViewById(R.id.empty_book).getVisibility() == View.VISIBLE);
        assertEquals(0, AppDatabase.getInstance(context).favouriteDao().getAllFavourite().blockingFirst().size());
    }

    // Favourite books: two deleted one right after the other; a closed list no longer follows the database
    @Test
    public void favouritesTwoQuickDeletesThenClosedListLetsGo() {
        signIn();
        BookActivity home = bookHome();
        View shelf = shelf(home, R.id.home_recyclerview, context.getString(R.string.new_book)).findViewById(R.id.horizontal_new_recyclerview);
        row(shelf, 1).findViewById(R.id.btn_add_favourite).performClick();
        row(shelf, 2).findViewById(R.id.btn_add_favourite).performClick();
        home.findViewById(R.id.favourite_book).performClick();
        ActivityController<FavouriteBookActivity> screen = Robolectric.buildActivity(FavouriteBookActivity.class,
                nextStarted(FavouriteBookActivity.class)).setup();
        View list = screen.get().findViewById(R.id.favourite_recyclerview);
        waitForRowCount(list, 2);
        // Both rows are taken before either delete, so the second click comes from a list that has
        // not yet caught up with the first delete.
        View first = row(list, 0), second = row(list, 1);
        // what would end the app on a device (here the main looper reports it to RxJava)
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava would otherwise pass on are collected here instead. The handler is reset
        // even if the wait fails, and the collected list must stay empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            first.findViewById(R.id.btn_delete).performClick();
            second.findViewById(R.id.btn_delete).performClick();
            waitFor(() -> screen.get().findViewById(R.id.empty_book).getVisibility() == View.VISIBLE);
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(List.of(), crashes);
        assertEquals(0, count(list));

        // After the first screen is destroyed, a new favourite and a new screen follow. Half a
        // second later the old screen's list must still be empty, which shows it no longer follows
        // the database.
        screen.pause().stop().destroy();
        row(shelf, 3).findViewById(R.id.btn_add_favourite).performClick();
        home.findViewById(R.id.favourite_book).performClick();
        waitForRowCount(openStarted(FavouriteBookActivity.class).findViewById(R.id.favourite_recyclerview), 1);
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, count(list));
    }

    // Book cart and its order
    @Test
    public void emptyCartThenCartOrderEmptiesIt() {
        Store.Account me = signIn();
        BookActivity home = bookHome();
        home.findViewById(R.id.tv_book_cart).performClick();
        // An empty cart shows empty_cart and hides the cardview222 summary.
        BookCartActivity empty = openStarted(BookCartActivity.class);
        waitFor(() -> empty.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.cardview222).getVisibility());

        shelfItem(home, R.id.home_recyclerview, context.getString(R.string.new_book), 1).performClick();
        BookDetailActivity detail = openStarted(BookDetailActivity.class);
        waitFor(() -> "নদীর গান".equals(text(detail, R.id.book_name)));
        // Adding the same book twice first creates the line and then updates it to quantity 2. At
        // 250 a copy the total reads 500.0, and one increase in the cart brings it to 750.0.
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        waitForToast(R.string.add_to_cart);
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        waitForToast(R.string.cart_updated);

        home.findViewById(R.id.tv_book_cart).performClick();
        ActivityController<BookCartActivity> screen = Robolectric.buildActivity(BookCartActivity.class,
                nextStarted(BookCartActivity.class)).setup();
        BookCartActivity cart = screen.get();
        waitForRowCount(cart.findViewById(R.id.cart_recycler), 1);
        View line = row(cart.findViewById(R.id.cart_recycler), 0);
        waitFor(() -> text(cart, R.id.total_price).endsWith("500.0"));
        line.findViewById(R.id.btn_increase).performClick();
        waitFor(() -> text(cart, R.id.total_price).endsWith("750.0"));

        cart.findViewById(R.id.btn_place_order).performClick();
        // Pausing and stopping the cart copies what leaving it for the delivery screen does, so
        // the restart below follows the same path as coming back.
        screen.pause().stop();
        BookDeliveryActivity delivery = openStarted(BookDeliveryActivity.class);
        assertEquals(context.getString(R.string.screen_total, "750"), text(delivery, R.id.delivery_total));
        // no mobile number: refused
        delivery.findViewById(R.id.btn_order).performClick();
        assertEquals(context.getString(R.string.screen_required),
                ((EditText) delivery.findViewById(R.id.delivery_mobile)).getError().toString());
        order(delivery);
        assertEquals("750", me.orders.get(0).get("taka"));
        assertEquals("cart", me.orders.get(0).get("from"));

        // Back from the order list: the same cart screen restarts and shows nothing to order
        screen.restart().resume();
        // (the restart's own reload may still hand in the old row first: the hidden list keeps it)
        waitFor(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.cart_recycler).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cardview222).getVisibility());
        assertEquals(0, AppDatabase.getInstance(context).bookCartDAO().getAllCart().blockingFirst().size());
    }

    // Book cart: the cart follows the database again after the screen was stopped; a refresh shows no stale rows
    @Test
    public void cartReloadsAfterStopAndRefreshes() {
        signIn();
        ActivityController<BookCartActivity> screen = Robolectric.buildActivity(BookCartActivity.class).setup();
        BookCartActivity cart = screen.get();
        waitFor(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        // The eight lines go into the database while the screen is stopped, and the restart must
        // pick them up.
        screen.pause().stop();
        for (int i = 1; i <= 8; i++) {
            BookCart line = new BookCart();
            line.setProductId(String.valueOf(i));
            line.setProductName("Book " + i);
            line.setProductImage("");
            line.setProductPrice(100);
            line.setProductQuantity(1);
            AppDatabase.getInstance(context).bookCartDAO().insertOrReplace(line).blockingAwait();
        }
        screen.restart().resume();
        RecyclerView list = cart.findViewById(R.id.cart_recycler);
        waitForRowCount(list, 8);
        row(list, 0);
        // A refresh followed by a scroll past the end must still show eight rows, with no old rows
        // beside the reloaded ones.
        cart.onRefresh();
        list.scrollBy(0, 3000);
        waitForRowCount(list, 8);
    }

    // My books: a refused sample list ends its wait and says so
    @Test
    public void myBooksRefusedSampleListStopsWaiting() {
        // There is no sign-in and the key is stale, so the sample book request is refused. The
        // spinner hides, and the toast carries Volley's AuthFailureError name.
        server.authKey = "stale";
        startHome().findViewById(R.id.ic_my_book).performClick();
        MyBookActivity mine = openStarted(MyBookActivity.class);
        waitFor(() -> mine.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("AuthFailureError"));
    }

    // My books
    @Test
    public void myBooksOpenDeleteAndExpiredBorrows() {
        Store.Account me = signIn();
        // This is a borrow that ran out long ago, placed both on the server and in the app
        // database, with a date at the epoch.
        me.borrowedBooks.put("5", "2000-01-01");
        ItemMyBook old = new ItemMyBook();
        old.setId("5");
        old.setCode("bk_rain_poems");
        old.setName_en("Rain Poems");
        old.setName_bn("বৃষ্টির কবিতা");
        old.setWriter_name("নাসরিন হক");
        old.setExpire_date("2000-01-01");
        old.setDate(new Date(0));
        AppDatabase.getInstance(context).myBookDao().insert(old).blockingAwait();

        startHome().findViewById(R.id.ic_my_book).performClick();
        MyBookActivity mine = openStarted(MyBookActivity.class);
        // the first start brings the sample books; the run-out borrow, once shown, goes here and on the server
        waitForRowCount(mine.findViewById(R.id.mybook_recyclerview), 3);
        ((RecyclerView) mine.findViewById(R.id.mybook_recyclerview)).scrollToPosition(2);
        // Scrolling to position 2 shows the run-out borrow, which is then removed. That leaves two
        // rows, no borrow on the server and two database rows.
        waitForRowCount(mine.findViewById(R.id.mybook_recyclerview), 2);
        waitFor(() -> me.borrowedBooks.isEmpty());
        assertEquals(2, AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst().size());

        View first = row(mine.findViewById(R.id.mybook_recyclerview), 0);
        // The two sample books may arrive in either order, so the code to expect is chosen from
        // the first row's English name.
        String code = text(first, R.id.tv_book_name_en).equals("The Green Boat") ? "bk_green_boat" : "bk_little_scientist";
        first.findViewById(R.id.btn_read).performClick();
        assertTrue(pages(reader(code)) > 0);

        // A long press asks for confirmation, and confirming removes the book from the list and
        // the database.
        row(mine.findViewById(R.id.mybook_recyclerview), 0).performLongClick();
        pressPositive(latestDialog());
        waitForToast(R.string.delete_msg);
        waitForRowCount(mine.findViewById(R.id.mybook_recyclerview), 1);
        assertEquals(1, AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst().size());
    }

    // My books: the copy for the reader; a refused download after a good one
    @Test
    public void myBooksReadAgainThenARefusedDownload() throws Exception {
        signIn();
        startHome().findViewById(R.id.ic_my_book).performClick();
        View list = openStarted(MyBookActivity.class).findViewById(R.id.mybook_recyclerview);
        waitForRowCount(list, 2);
        row(list, 0).findViewById(R.id.btn_read).performClick();
        // The reader intent's bookName is the code that names the .pdf and .enc pair below.
        String code = nextStarted(DocumentActivity.class).getStringExtra("bookName");

        // read again: the copy for the reader is made while the main thread stands still
        File pdf = new File(OptionsUtils.getFilePath(code + ".pdf", context));
        File enc = new File(OptionsUtils.getFilePath(code + ".enc", context));
        assertTrue(pdf.delete());
        row(list, 0).findViewById(R.id.btn_read).performClick();
        waitOffMain(() -> pdf.length() == enc.length());
        nextStarted(DocumentActivity.class);

        server.authKey = "stale";
        row(list, 1).findViewById(R.id.btn_read).performClick();
        waitForToast(R.string.download_failed);
        assertFalse(latestDialog().isShowing());
        // With the stale key the second book's download fails. A toast shows, no dialog is left
        // showing, and no screen is started.
        assertNull(nextStarted());
    }

    // My books: a second delete before the list has caught up with the first
    @Test
    public void myBooksTwoQuickDeletes() {
        signIn();
        startHome().findViewById(R.id.ic_my_book).performClick();
        View list = openStarted(MyBookActivity.class).findViewById(R.id.mybook_recyclerview);
        waitForRowCount(list, 2);
        View first = row(list, 0), second = row(list, 1);
        first.performLongClick();
        // The first confirmation is clicked through the dialog library's own button id. The second
        // long press comes before the list has caught up, yet both books must end up gone from the
        // list and the database.
        latestDialog().findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_positive).performClick();
        second.performLongClick();
        pressPositive(latestDialog());
        waitForRowCount(list, 0);
        waitFor(() -> AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst().isEmpty());
    }

    // Writer list
    @Test
    public void writerListFilterAndOpenAWriter() {
        signIn();
        BookActivity home = bookHome();
        // the library, opened first, fills the same shared writer list: each writer still shows once
        home.findViewById(R.id.digital_library).performClick();
        View libraryWriters = shelf(openStarted(DigitalLibraryActivity.class), R.id.digital_recyclerview,
                context.getString(R.string.writer)).findViewById(R.id.horizontal_new_recyclerview);
        // The library's writer shelf shows three writers. The writer list opened afterwards must
        // also show three, with none repeated.
        waitForRowCount(libraryWriters, 3);
        shelf(home, R.id.home_recyclerview, context.getString(R.string.writer)).findViewById(R.id.btn_more).performClick();
        WriterListActivity writers = openStarted(WriterListActivity.class);
        waitForRowCount(writers.findViewById(R.id.writer_recyclerview), 3);
        // nasrin leaves one writer. That writer opens CommonActivity with name writer, listing two
        // books.
        type(writers, R.id.search_input, "nasrin");
        waitForRowCount(writers.findViewById(R.id.writer_recyclerview), 1);
        row(writers.findViewById(R.id.writer_recyclerview), 0).performClick();
        Intent intent = nextStarted(CommonActivity.class);
        assertEquals("writer", intent.getStringExtra("name"));
        waitForRowCount(open(CommonActivity.class, intent).findViewById(R.id.recyclerview_for_all), 2);
    }

    // Library home, lists and search
    @Test
    public void libraryHomeListsAndSearches() {
        signIn();
        DigitalLibraryActivity library = libraryHome();
        shelf(library, R.id.digital_recyclerview, context.getString(R.string.new_book)).findViewById(R.id.btn_more).performClick();
        waitForRowCount(openStarted(CommonLibraryActivity.class).findViewById(R.id.recyclerview_for_all), 3);
        shelf(library, R.id.digital_recyclerview, context.getString(R.string.category)).findViewById(R.id.btn_more).performClick();
        CommonLibraryActivity byCategory = openStarted(CommonLibraryActivity.class);
        waitForRowCount(byCategory.findViewById(R.id.recyclerview_for_all), 5);
        // Strip entry 2 narrows the library category list from 5 rows to 2.
        row(byCategory.findViewById(R.id.horizontal_recyclerView_all), 2).performClick();
        waitForRowCount(byCategory.findViewById(R.id.recyclerview_for_all), 2);

        library.findViewById(R.id.input_search).performClick();
        SearchLibraryActivity search = openStarted(SearchLibraryActivity.class);
        waitFor(() -> search.findViewById(R.id.btn_group_search).isEnabled());
        type(search, R.id.search_input, "magnet");
        waitForRowCount(search.findViewById(R.id.search_recyclerview), 1);
        row(search.findViewById(R.id.search_recyclerview), 0).performClick();
        // magnet finds one library book, and its row opens the library detail for book 8.
        assertEquals("8", nextStarted(BookLibraryDetailActivity.class).getStringExtra("book_id"));
        // not in the library: nothing found
        type(search, R.id.search_input, "stars");
        // stars matches no library book, and boighor_search_engine shows that nothing was found.
        waitFor(() -> search.findViewById(R.id.boighor_search_engine).getVisibility() == View.VISIBLE);

        search.findViewById(R.id.btn_group_search).performClick();
        Dialog dialog = latestDialog();
        // Searching by the author Nasrin Haque opens the library group search with two results.
        pick(dialog.getWindow().getDecorView(), R.id.spinner_author, "Nasrin Haque");
        pressPositive(dialog);
        waitForRowCount(openStarted(GroupLibrarySearchActivity.class).findViewById(R.id.recyclerview_search_result), 2);
    }

    // Library lists and search: a library category chosen over another, and search text typed over: only the latest answer shows
    @Test
    public void libraryListAndSearchShowTheLatestAnswer() {
        signIn();
        DigitalLibraryActivity library = libraryHome();
        shelf(library, R.id.digital_recyclerview, context.getString(R.string.category)).findViewById(R.id.btn_more).performClick();
        CommonLibraryActivity byCategory = openStarted(CommonLibraryActivity.class);
        waitForRowCount(byCategory.findViewById(R.id.recyclerview_for_all), 5);
        View story = row(byCategory.findViewById(R.id.horizontal_recyclerView_all), 1);
        View science = row(byCategory.findViewById(R.id.horizontal_recyclerView_all), 2);
        // As in the shop list, after both category requests end only Science's two library rows
        // may show. After two search texts, only the single answer for magnet may show.
        AtomicInteger ended = ended(byCategory.requestQueue);
        story.performClick();
        science.performClick();
        waitFor(() -> ended.get() == 2);
        assertEquals(2, count(byCategory.findViewById(R.id.recyclerview_for_all)));

        library.findViewById(R.id.input_search).performClick();
        SearchLibraryActivity search = openStarted(SearchLibraryActivity.class);
        waitFor(() -> search.findViewById(R.id.btn_group_search).isEnabled());
        AtomicInteger searched = ended(search.requestQueue);
        ((EditText) search.findViewById(R.id.search_input)).setText("r");
        ((EditText) search.findViewById(R.id.search_input)).setText("magnet");
        waitFor(() -> searched.get() == 2);
        assertEquals(1, count(search.findViewById(R.id.search_recyclerview)));
    }

    // Library book detail (a guest is sent to log in)
    @Test
    public void libraryDetailBorrowThenDownloadAndRead() {
        Store.Account me = signIn();
        DigitalLibraryActivity library = libraryHome();
        shelfItem(library, R.id.digital_recyclerview, context.getString(R.string.new_book), 0).performClick();
        Intent detailIntent = nextStarted(BookLibraryDetailActivity.class);
        assertEquals("2", detailIntent.getStringExtra("book_id"));
        // Emptying USER_ID makes the screen a guest's, so its buy button starts the login screen.
        OptionsUtils.savePrefs(context, "USER_ID", "");
        BookLibraryDetailActivity guest = open(BookLibraryDetailActivity.class, detailIntent);
        waitFor(() -> "নদীর গান".equals(text(guest, R.id.book_name)));
        guest.findViewById(R.id.btn_buy).performClick();
        nextStarted(LoginActivity.class);

        // With the id restored, the same intent opens the member's view. There btn_buy reads porun
        // and starts a borrow rather than a purchase.
        OptionsUtils.savePrefs(context, "USER_ID", me.id);
        BookLibraryDetailActivity detail = open(BookLibraryDetailActivity.class, detailIntent);
        waitFor(() -> "নদীর গান".equals(text(detail, R.id.book_name)));
        // not borrowed: borrowing is offered, download is not
        assertEquals(View.VISIBLE, detail.findViewById(R.id.paid_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_download).getVisibility());
        assertEquals(context.getString(R.string.porun), text(detail, R.id.btn_buy));

        detail.findViewById(R.id.btn_buy).performClick();
        Intent buyIntent = nextStarted(BuyActivity.class);
        assertEquals("borrow", buyIntent.getStringExtra("type"));
        BuyActivity buy = open(BuyActivity.class, buyIntent);
        // With billing paid, the borrow of book 2 is recorded on the server, and the library
        // detail starts again.
        Paid.set(true);
        buy.findViewById(R.id.btn_pay).performClick();
        Intent again = nextStarted(BookLibraryDetailActivity.class);
        assertTrue(Store.borrowing(me, "2"));

        BookLibraryDetailActivity borrowed = open(BookLibraryDetailActivity.class, again);
        waitFor(() -> borrowed.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
        borrowed.findViewById(R.id.btn_download).performClick();
        assertEquals(5, pages(reader("bk_river_song")));

        // A fresh screen opened from the same intent still offers the two-page sample.
        BookLibraryDetailActivity sampleFrom = open(BookLibraryDetailActivity.class, again);
        waitFor(() -> "নদীর গান".equals(text(sampleFrom, R.id.book_name)));
        sampleFrom.findViewById(R.id.nomuna_pata).performClick();
        assertEquals(2, pages(reader(context.getString(R.string.screen_sample))));
    }
}
