/*
 * Exercises the exam packages screens. The list is reached from home through the exam screen, and
 * a package's details show its price, balance, validity and books. Its buy button grants the
 * package only once billing reports a payment. A second test checks that a pull-to-refresh whose
 * request is refused stops spinning. The fake server's signed-in account records what a purchase
 * changes, so its fields are asserted directly.
 */
package com.elreno.ebook.boighor.ui.Package;

import static com.elreno.ebook.boighor.ui.Product.ShopTest.toastStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Exam.ExamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import billing.Paid;

public class PackageTest extends AppTest {

    // Packages
    @Test
    public void packageDetailsShowBalanceAndBooksAndOnlyAPaidBuyGivesThePackage() {
        Store.Account account = signIn();
        startHome().findViewById(R.id.ic_exam).performClick();
        openStarted(ExamActivity.class).findViewById(R.id.btn_package).performClick();
        PackageActivity packages = openStarted(PackageActivity.class);
        View list = packages.findViewById(R.id.package_list);
        waitForRowCount(list, 2);
        row(list, 0).performClick();
        Intent intent = nextStarted(PackageDetailsActivity.class);
        // The price reaches the details screen as a string extra, not a number.
        assertEquals("100", intent.getStringExtra("price"));

        PackageDetailsActivity details = open(PackageDetailsActivity.class, intent);
        assertEquals("৳ 100", text(details, R.id.package_price));
        // The balance line is polled for because it arrives with the server response. The price
        // above is asserted without waiting.
        waitFor(() -> text(details, R.id.p_b_tk).equals("ব্যালান্স : একাউন্ট এ যোগ হবে ৫০ টাকা ।"));
        assertEquals("মেয়াদ : বাড়বে ১ মাস ।", text(details, R.id.p_b_validity));
        assertEquals("নদীর গান", text(row(details.findViewById(R.id.package_book_recyclerview), 0), R.id.tv_book_name));
        // The package lists exactly one book.
        assertEquals(1, count(details.findViewById(R.id.package_book_recyclerview)));

        details.findViewById(R.id.btn_buy_package).performClick();
        // With no payment reported, the buy is refused with the not-paid toast. The account stays
        // unchanged: no package and no added quiz money.
        waitForToast(R.string.screen_not_paid);
        assertTrue(account.packages.isEmpty());
        assertEquals(0, account.quizMoney);

        // Once Paid reports true, the same button finishes the screen, adds package "1" and
        // credits the 50 shown in the balance line.
        Paid.set(true);
        details.findViewById(R.id.btn_buy_package).performClick();
        waitFor(details::isFinishing);
        assertEquals("1", account.packages.get(0));
        assertEquals(50, account.quizMoney);
    }

    // Packages: a swipe whose reload fails stops spinning and says so
    @Test
    public void failedRefreshStopsSpinning() {
        PackageActivity packages = Robolectric.buildActivity(PackageActivity.class).setup().get();
        waitForRowCount(packages.findViewById(R.id.package_list), 2);
        // The list is loaded first, so the refused key meets the refresh and not the first load.
        server.authKey = "stale";
        packages.onRefresh();
        waitFor(() -> toastStarts("Error :"));
        // The spinner must stop even though the reload failed.
        assertFalse(((SwipeRefreshLayout) packages.findViewById(R.id.swipRefresh)).isRefreshing());
    }
}
