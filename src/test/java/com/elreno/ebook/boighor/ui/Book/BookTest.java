package com.elreno.ebook.boighor.ui.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.MyBook.ItemMyBook;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Store;
import billing.Paid;

public class BookTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        Paid.set(false);
    }

    // ---- helpers: the clock moves on while waiting (frames, delayed posts)

    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The next screen started, which must be of the given class. */
    private static Intent next(Class<?> screen) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static <T extends Activity> T openNext(Class<T> screen) {
        return open(screen, next(screen));
    }

    private static int count(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static void untilCount(Activity a, int list, int n) {
        try {
            until(() -> count(a, list) == n);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + n + " rows, saw " + count(a, list));
        }
    }

    private static View row(RecyclerView list, int pos) {
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        until(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View row(Activity a, int list, int pos) {
        return row((RecyclerView) a.findViewById(list), pos);
    }

    /** The shelf (horizontal_new_layout row) with the given title. */
    private static View shelf(Activity a, int list, String title) {
        for (int i = 0; ; i++) {
            TextView t = row(a, list, i).findViewById(R.id.horizontal_new_title);
            if (t != null && title.contentEquals(t.getText())) return row(a, list, i);
        }
    }

    private static View shelfItem(Activity a, int list, String title, int pos) {
        return row((RecyclerView) shelf(a, list, title).findViewById(R.id.horizontal_new_recyclerview), pos);
    }

    private static void type(Activity a, int field, String text) {
        ((TextView) a.findViewById(field)).setText(text);
        until(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void untilToast(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's start, then its bottom navigation's Book tab. */
    private BookActivity bookHome() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (nextStarted() != null) ;
        home.findViewById(R.id.ic_book).performClick();
        BookActivity books = openNext(BookActivity.class);
        until(() -> books.findViewById(R.id.swipRefresh).isEnabled());
        return books;
    }

    private String s(int id) {
        return context.getString(id);
    }

    /** Opens the reader the app started and checks the title it shows. */
    private DocumentActivity reader(String title) {
        Intent intent = next(DocumentActivity.class);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        DocumentActivity reader = open(DocumentActivity.class, intent);
        assertEquals(title, text(reader, R.id.doc_title));
        return reader;
    }

    private static int pages(DocumentActivity reader) {
        return ((ListView) reader.findViewById(R.id.doc_pages)).getAdapter().getCount();
    }

    // ---- J15

    @Test
    public void bookHomeShowsShelvesCardsDrawerAndAccountSwitcher() {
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
        AppDatabase.getInstance(context).childDao().insert(child).blockingAwait();

        BookActivity home = bookHome();
        ViewPager slider = home.findViewById(R.id.baner_slider_viewpager);
        assertEquals(2 + 4, slider.getAdapter().getCount());
        assertEquals(5, ((RecyclerView) shelf(home, R.id.home_recyclerview, s(R.string.new_book))
                .findViewById(R.id.horizontal_new_recyclerview)).getAdapter().getItemCount());
        View bought = shelfItem(home, R.id.home_recyclerview, s(R.string.buy_book), 0);
        assertEquals("রাতের তারা", ((TextView) bought.findViewById(R.id.tv_book_name_bn)).getText().toString());
        View borrowed = shelfItem(home, R.id.home_recyclerview, s(R.string.library_book), 0);
        assertEquals(View.VISIBLE, borrowed.findViewById(R.id.borrow_image).getVisibility());

        int[] cards = {R.id.btn_free, R.id.btn_premium, R.id.favourite_book, R.id.digital_library};
        Class<?>[] screens = {CommonActivity.class, CommonActivity.class, FavouriteBookActivity.class, DigitalLibraryActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            Intent intent = next(screens[i]);
            if (i < 2) assertEquals(i == 0 ? "free" : "premium", intent.getStringExtra("name"));
        }

        home.findViewById(R.id.main_navigation).performClick();
        home.findViewById(R.id.tv_my_order).performClick();
        next(OrderInfoActivity.class);
        home.findViewById(R.id.tv_book_cart).performClick();
        next(BookCartActivity.class);

        home.findViewById(R.id.circleImageView).performClick();
        AlertDialog accounts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(me.account, ((TextView) accounts.findViewById(R.id.p_account)).getText().toString());
        row((RecyclerView) accounts.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals(kid.id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
        assertEquals(kid.account, OptionsUtils.getStringPrefs(context, "", ""));
    }

    // ---- J16

    @Test
    public void bookListsInEachModeWithPagingCategoriesAndFilter() {
        Store.Account me = signIn();
        me.ownedBooks.add("3");
        me.ownedBooks.add("6");
        me.borrowedBooks.put("2", "2999-12-31");
        List<Map<String, String>> books = server.store().records.get("book");
        List<Map<String, String>> added = new ArrayList<>();
        try {
            for (int i = 0; i < 6; i++) {
                Map<String, String> b = new LinkedHashMap<>(books.get(0));
                b.put("id", "90" + i);
                b.put("code", "bk_extra_" + i);
                b.put("name_en", "Extra " + i);
                added.add(b);
            }
            books.addAll(added);
            BookActivity home = bookHome();

            // the cards: free and premium, with the category strip
            home.findViewById(R.id.btn_free).performClick();
            CommonActivity free = openNext(CommonActivity.class);
            untilCount(free, R.id.recyclerview_for_all, 3 + 6);
            untilCount(free, R.id.horizontal_recyclerView_all, 4);
            row(free, R.id.horizontal_recyclerView_all, 1).performClick();
            untilCount(free, R.id.recyclerview_for_all, 1 + 6);
            free.findViewById(R.id.btn_next_item).performClick();
            untilCount(free, R.id.recyclerview_for_all, 1);
            assertEquals("বিজ্ঞান", text(free, R.id.tv_title));
            free.findViewById(R.id.btn_previous_item).performClick();
            untilCount(free, R.id.recyclerview_for_all, 1 + 6);
            home.findViewById(R.id.btn_premium).performClick();
            untilCount(openNext(CommonActivity.class), R.id.recyclerview_for_all, 5);

            // the shelves' "more": new books page by page as the list scrolls
            shelf(home, R.id.home_recyclerview, s(R.string.new_book)).findViewById(R.id.btn_more).performClick();
            CommonActivity fresh = openNext(CommonActivity.class);
            untilCount(fresh, R.id.recyclerview_for_all, 9);
            RecyclerView grid = fresh.findViewById(R.id.recyclerview_for_all);
            grid.scrollBy(0, 2000);
            untilCount(fresh, R.id.recyclerview_for_all, 5 + 6);

            shelf(home, R.id.home_recyclerview, s(R.string.audio_book)).findViewById(R.id.btn_more).performClick();
            CommonActivity audio = openNext(CommonActivity.class);
            untilCount(audio, R.id.recyclerview_for_all, 9);

            shelf(home, R.id.home_recyclerview, s(R.string.library_book)).findViewById(R.id.btn_more).performClick();
            untilCount(openNext(CommonActivity.class), R.id.recyclerview_for_all, 1);

            // bought books, filtered on the device by English name
            shelf(home, R.id.home_recyclerview, s(R.string.buy_book)).findViewById(R.id.btn_more).performClick();
            CommonActivity bought = openNext(CommonActivity.class);
            untilCount(bought, R.id.recyclerview_for_all, 2);
            type(bought, R.id.search_input, "lantern");
            untilCount(bought, R.id.recyclerview_for_all, 1);
            assertEquals("পুরোনো লণ্ঠন", ((TextView) row(bought, R.id.recyclerview_for_all, 0)
                    .findViewById(R.id.tv_book_name_bn)).getText().toString());

            // a category, a writer and a publisher tile
            shelfItem(home, R.id.home_recyclerview, s(R.string.category), 1).performClick();
            Intent intent = next(CommonActivity.class);
            assertEquals("home", intent.getStringExtra("name"));
            untilCount(open(CommonActivity.class, intent), R.id.recyclerview_for_all, 3);
            shelfItem(home, R.id.home_recyclerview, s(R.string.writer), 0).performClick();
            untilCount(openNext(CommonActivity.class), R.id.recyclerview_for_all, 3 + 6);
            shelfItem(home, R.id.home_recyclerview, s(R.string.publisher), 1).performClick();
            untilCount(openNext(CommonActivity.class), R.id.recyclerview_for_all, 4);
        } finally {
            books.removeAll(added);
        }
    }

    // ---- J17

    @Test
    public void searchByNameAndGroupSearch() {
        signIn();
        BookActivity home = bookHome();
        home.findViewById(R.id.input_search).performClick();
        SearchActivity search = openNext(SearchActivity.class);
        until(() -> search.findViewById(R.id.btn_group_search).isEnabled());

        type(search, R.id.search_input, "river");
        untilCount(search, R.id.search_recyclerview, 1);
        row(search, R.id.search_recyclerview, 0).performClick();
        assertEquals("2", next(BookDetailActivity.class).getStringExtra("book_id"));

        search.findViewById(R.id.btn_group_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView category = dialog.findViewById(R.id.spinner_category);
        category.showDropDown();
        until(category::isPopupShowing);
        category.setListSelection(1);
        category.performCompletion();
        assertEquals("Science", category.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = next(GroupSearchActivity.class);
        assertEquals("2", intent.getStringExtra("categoryId"));
        untilCount(open(GroupSearchActivity.class, intent), R.id.recyclerview_search_result, 3);
    }

    // ---- J18

    @Test
    public void bookDetailSampleAndHardCopyBoughtNow() {
        Store.Account me = signIn();
        BookActivity home = bookHome();
        shelfItem(home, R.id.home_recyclerview, s(R.string.new_book), 1).performClick();
        Intent detailIntent = next(BookDetailActivity.class);
        BookDetailActivity detail = open(BookDetailActivity.class, detailIntent);
        until(() -> "নদীর গান".equals(text(detail, R.id.book_name)));

        detail.findViewById(R.id.btn_increase).performClick();
        detail.findViewById(R.id.btn_increase).performClick();
        detail.findViewById(R.id.btn_decrease).performClick();
        assertEquals("2", text(detail, R.id.tv_number));
        detail.findViewById(R.id.btn_buy_now).performClick();
        BookDeliveryActivity delivery = openNext(BookDeliveryActivity.class);
        assertEquals(context.getString(R.string.screen_total, "500"), text(delivery, R.id.delivery_total));
        type(delivery, R.id.delivery_mobile, "01710000009");
        type(delivery, R.id.delivery_address, "Road 1, Dhaka");
        delivery.findViewById(R.id.btn_order).performClick();
        next(OrderInfoActivity.class);
        assertEquals("500", me.orders.get(0).get("taka"));
        assertEquals("book", me.orders.get(0).get("from"));

        detail.findViewById(R.id.nomuna_pata).performClick();
        DocumentActivity sample = reader(s(R.string.screen_sample));
        assertEquals(2, pages(sample));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void buyingThroughBillingThenDownloadAndRead() {
        Store.Account me = signIn();
        BookActivity home = bookHome();
        shelfItem(home, R.id.home_recyclerview, s(R.string.new_book), 1).performClick();
        Intent detailIntent = next(BookDetailActivity.class);
        BookDetailActivity detail = open(BookDetailActivity.class, detailIntent);
        until(() -> "নদীর গান".equals(text(detail, R.id.book_name)));
        // not owned: buy is offered, download is not
        assertEquals(View.VISIBLE, detail.findViewById(R.id.paid_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_download).getVisibility());

        detail.findViewById(R.id.btn_buy).performClick();
        Intent buyIntent = next(BuyActivity.class);
        assertEquals("purchased", buyIntent.getStringExtra("type"));
        BuyActivity buy = open(BuyActivity.class, buyIntent);
        assertEquals("নদীর গান", text(buy, R.id.buy_name_bn));
        // the billing stand-in answers unpaid: nothing is recorded
        buy.findViewById(R.id.btn_pay).performClick();
        untilToast(R.string.screen_not_paid);
        assertFalse(me.ownedBooks.contains("2"));
        assertFalse(buy.isFinishing());

        Paid.set(true);
        buy.findViewById(R.id.btn_pay).performClick();
        Intent again = next(BookDetailActivity.class);
        assertTrue(me.ownedBooks.contains("2"));
        BookDetailActivity owned = open(BookDetailActivity.class, again);
        until(() -> owned.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, owned.findViewById(R.id.paid_layout).getVisibility());

        owned.findViewById(R.id.btn_download).performClick();
        DocumentActivity reader = reader("bk_river_song");
        assertEquals(5, pages(reader));
        assertEquals("2", reader.getIntent().getStringExtra("BOOKID"));
        List<ItemMyBook> mine = AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst();
        assertEquals("bk_river_song", mine.get(0).getCode());
        assertTrue(OptionsUtils.isExistsFile("bk_river_song.jpg", context));
    }

    // ---- J19

    @Test
    public void favouriteBooksAddListOpenAndDelete() {
        signIn();
        BookActivity home = bookHome();
        shelfItem(home, R.id.home_recyclerview, s(R.string.new_book), 2).findViewById(R.id.btn_add_favourite).performClick();
        untilToast(R.string.add_to_favourite_book);

        home.findViewById(R.id.favourite_book).performClick();
        FavouriteBookActivity favourites = openNext(FavouriteBookActivity.class);
        untilCount(favourites, R.id.favourite_recyclerview, 1);
        assertEquals(View.GONE, favourites.findViewById(R.id.empty_book).getVisibility());
        type(favourites, R.id.search_input, "নদী");
        untilCount(favourites, R.id.favourite_recyclerview, 0);
        type(favourites, R.id.search_input, "ছোট্ট");
        View book = row(favourites, R.id.favourite_recyclerview, 0);
        book.performClick();
        assertEquals("4", next(BookDetailActivity.class).getStringExtra("book_id"));
        book.findViewById(R.id.btn_delete).performClick();
        untilToast(R.string.delete_msg);
        until(() -> favourites.findViewById(R.id.empty_book).getVisibility() == View.VISIBLE);
        assertEquals(0, AppDatabase.getInstance(context).favouriteDao().getAllFavourite().blockingFirst().size());
    }

    // ---- J20

    @Test
    public void emptyCartThenCartOrderEmptiesIt() {
        Store.Account me = signIn();
        BookActivity home = bookHome();
        home.findViewById(R.id.tv_book_cart).performClick();
        BookCartActivity empty = openNext(BookCartActivity.class);
        until(() -> empty.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.cardview222).getVisibility());

        shelfItem(home, R.id.home_recyclerview, s(R.string.new_book), 1).performClick();
        BookDetailActivity detail = openNext(BookDetailActivity.class);
        until(() -> "নদীর গান".equals(text(detail, R.id.book_name)));
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        untilToast(R.string.add_to_cart);
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        untilToast(R.string.cart_updated);

        home.findViewById(R.id.tv_book_cart).performClick();
        BookCartActivity cart = openNext(BookCartActivity.class);
        untilCount(cart, R.id.cart_recycler, 1);
        View line = row(cart, R.id.cart_recycler, 0);
        until(() -> text(cart, R.id.total_price).endsWith("500.0"));
        line.findViewById(R.id.btn_increase).performClick();
        until(() -> text(cart, R.id.total_price).endsWith("750.0"));

        cart.findViewById(R.id.btn_place_order).performClick();
        BookDeliveryActivity delivery = openNext(BookDeliveryActivity.class);
        assertEquals(context.getString(R.string.screen_total, "750"), text(delivery, R.id.delivery_total));
        delivery.findViewById(R.id.btn_order).performClick();
        assertTrue(me.orders.isEmpty());
        type(delivery, R.id.delivery_mobile, "01710000009");
        type(delivery, R.id.delivery_address, "Road 1, Dhaka");
        delivery.findViewById(R.id.btn_order).performClick();
        next(OrderInfoActivity.class);
        assertEquals("750", me.orders.get(0).get("taka"));
        assertEquals("cart", me.orders.get(0).get("from"));

        BookCartActivity after = open(BookCartActivity.class, new Intent(context, BookCartActivity.class));
        until(() -> after.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(0, AppDatabase.getInstance(context).bookCartDAO().getAllCart().blockingFirst().size());
    }

    // ---- J21

    @Test
    public void myBooksOpenDeleteAndExpiredBorrows() {
        Store.Account me = signIn();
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

        Activity start = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (nextStarted() != null) ;
        start.findViewById(R.id.ic_my_book).performClick();
        MyBookActivity mine = openNext(MyBookActivity.class);
        // the first start brings the sample books; the run-out borrow, once shown, goes here and on the server
        untilCount(mine, R.id.mybook_recyclerview, 3);
        ((RecyclerView) mine.findViewById(R.id.mybook_recyclerview)).scrollToPosition(2);
        untilCount(mine, R.id.mybook_recyclerview, 2);
        until(() -> me.borrowedBooks.isEmpty());
        assertEquals(2, AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst().size());

        View first = row(mine, R.id.mybook_recyclerview, 0);
        String code = "The Green Boat".contentEquals(((TextView) first.findViewById(R.id.tv_book_name_en)).getText())
                ? "bk_green_boat" : "bk_little_scientist";
        first.findViewById(R.id.btn_read).performClick();
        assertTrue(pages(reader(code)) > 0);

        row(mine, R.id.mybook_recyclerview, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        untilToast(R.string.delete_msg);
        untilCount(mine, R.id.mybook_recyclerview, 1);
        assertEquals(1, AppDatabase.getInstance(context).myBookDao().allMyBook().blockingFirst().size());
    }

    // ---- J22

    @Test
    public void writerListFilterAndOpenAWriter() {
        signIn();
        BookActivity home = bookHome();
        shelf(home, R.id.home_recyclerview, s(R.string.writer)).findViewById(R.id.btn_more).performClick();
        WriterListActivity writers = openNext(WriterListActivity.class);
        untilCount(writers, R.id.writer_recyclerview, 3);
        row(writers, R.id.writer_recyclerview, 2);
        type(writers, R.id.search_input, "nasrin");
        untilCount(writers, R.id.writer_recyclerview, 1);
        row(writers, R.id.writer_recyclerview, 0).performClick();
        Intent intent = next(CommonActivity.class);
        assertEquals("writer", intent.getStringExtra("name"));
        untilCount(open(CommonActivity.class, intent), R.id.recyclerview_for_all, 2);
    }

    // ---- J23

    @Test
    public void libraryHomeListsAndSearches() {
        signIn();
        BookActivity home = bookHome();
        home.findViewById(R.id.digital_library).performClick();
        DigitalLibraryActivity library = openNext(DigitalLibraryActivity.class);
        shelf(library, R.id.digital_recyclerview, s(R.string.new_book)).findViewById(R.id.btn_more).performClick();
        untilCount(openNext(CommonLibraryActivity.class), R.id.recyclerview_for_all, 3);
        shelf(library, R.id.digital_recyclerview, s(R.string.category)).findViewById(R.id.btn_more).performClick();
        CommonLibraryActivity byCategory = openNext(CommonLibraryActivity.class);
        untilCount(byCategory, R.id.recyclerview_for_all, 5);
        row(byCategory, R.id.horizontal_recyclerView_all, 2).performClick();
        untilCount(byCategory, R.id.recyclerview_for_all, 2);

        library.findViewById(R.id.input_search).performClick();
        SearchLibraryActivity search = openNext(SearchLibraryActivity.class);
        until(() -> search.findViewById(R.id.btn_group_search).isEnabled());
        type(search, R.id.search_input, "magnet");
        untilCount(search, R.id.search_recyclerview, 1);
        row(search, R.id.search_recyclerview, 0).performClick();
        assertEquals("8", next(BookLibraryDetailActivity.class).getStringExtra("book_id"));
        // not in the library: nothing found
        type(search, R.id.search_input, "stars");
        until(() -> search.findViewById(R.id.boighor_search_engine).getVisibility() == View.VISIBLE);

        search.findViewById(R.id.btn_group_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView writer = dialog.findViewById(R.id.spinner_author);
        writer.showDropDown();
        until(writer::isPopupShowing);
        writer.setListSelection(1);
        writer.performCompletion();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilCount(openNext(GroupLibrarySearchActivity.class), R.id.recyclerview_search_result, 2);
    }

    @Test
    public void libraryDetailBorrowThenDownloadAndRead() {
        Store.Account me = signIn();
        BookActivity home = bookHome();
        home.findViewById(R.id.digital_library).performClick();
        DigitalLibraryActivity library = openNext(DigitalLibraryActivity.class);
        shelfItem(library, R.id.digital_recyclerview, s(R.string.new_book), 0).performClick();
        Intent detailIntent = next(BookLibraryDetailActivity.class);
        assertEquals("2", detailIntent.getStringExtra("book_id"));
        OptionsUtils.savePrefs(context, "USER_ID", "");
        BookLibraryDetailActivity guest = open(BookLibraryDetailActivity.class, detailIntent);
        until(() -> "নদীর গান".equals(text(guest, R.id.book_name)));
        guest.findViewById(R.id.btn_buy).performClick();
        next(LoginActivity.class);

        OptionsUtils.savePrefs(context, "USER_ID", me.id);
        BookLibraryDetailActivity detail = open(BookLibraryDetailActivity.class, detailIntent);
        until(() -> "নদীর গান".equals(text(detail, R.id.book_name)));
        // not borrowed: borrowing is offered, download is not
        assertEquals(View.VISIBLE, detail.findViewById(R.id.paid_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_download).getVisibility());
        assertEquals(s(R.string.porun), text(detail, R.id.btn_buy));

        detail.findViewById(R.id.btn_buy).performClick();
        Intent buyIntent = next(BuyActivity.class);
        assertEquals("borrow", buyIntent.getStringExtra("type"));
        BuyActivity buy = open(BuyActivity.class, buyIntent);
        Paid.set(true);
        buy.findViewById(R.id.btn_pay).performClick();
        Intent again = next(BookLibraryDetailActivity.class);
        assertTrue(Store.borrowing(me, "2"));

        BookLibraryDetailActivity borrowed = open(BookLibraryDetailActivity.class, again);
        until(() -> borrowed.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
        borrowed.findViewById(R.id.btn_download).performClick();
        assertEquals(5, pages(reader("bk_river_song")));

        BookLibraryDetailActivity sampleFrom = open(BookLibraryDetailActivity.class, again);
        until(() -> "নদীর গান".equals(text(sampleFrom, R.id.book_name)));
        sampleFrom.findViewById(R.id.nomuna_pata).performClick();
        assertEquals(2, pages(reader(s(R.string.screen_sample))));
    }
}
