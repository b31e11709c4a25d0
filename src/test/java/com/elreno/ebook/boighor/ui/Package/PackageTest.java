package com.elreno.ebook.boighor.ui.Package;

import static com.elreno.ebook.boighor.ui.Product.ShopTest.count;
import static com.elreno.ebook.boighor.ui.Product.ShopTest.row;
import static com.elreno.ebook.boighor.ui.Product.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Exam.ExamActivity;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import billing.Paid;

public class PackageTest extends AppTest {

    @After
    public void unpaid() {
        Paid.set(false);
    }

    /** The details of the first package, opened from the exam hub's package list. */
    static PackageDetailsActivity firstPackage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ic_exam).performClick();
        open(ExamActivity.class, nextStarted()).findViewById(R.id.btn_package).performClick();
        PackageActivity packages = open(PackageActivity.class, nextStarted());
        waitFor(() -> count(packages.findViewById(R.id.package_list)) == 2);
        row(packages.findViewById(R.id.package_list), 0).performClick();
        Intent details = nextStarted();
        assertEquals("100", details.getStringExtra("price"));
        return open(PackageDetailsActivity.class, details);
    }

    @Test
    public void packageDetailsShowBalanceAndBooksAndAPaidBuyGivesThePackage() {
        Store.Account account = signIn();
        PackageDetailsActivity details = firstPackage();
        assertEquals("৳ 100", text(details, R.id.package_price));
        waitFor(() -> text(details, R.id.p_b_tk).equals("ব্যালান্স : একাউন্ট এ যোগ হবে ৫০ টাকা ।"));
        assertEquals("মেয়াদ : বাড়বে ১ মাস ।", text(details, R.id.p_b_validity));
        waitFor(() -> count(details.findViewById(R.id.package_book_recyclerview)) == 1);
        assertEquals("নদীর গান", text(row(details.findViewById(R.id.package_book_recyclerview), 0), R.id.tv_book_name));

        Paid.set(true);
        details.findViewById(R.id.btn_buy_package).performClick();
        waitFor(details::isFinishing);
        assertEquals("1", account.packages.get(0));
        assertEquals(50, account.quizMoney);
    }

    @Test
    public void unpaidBuyLeavesTheAccountWithoutThePackage() {
        Store.Account account = signIn();
        PackageDetailsActivity details = firstPackage();
        details.findViewById(R.id.btn_buy_package).performClick();
        waitFor(() -> details.getString(R.string.screen_not_paid).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(account.packages.isEmpty());
        assertEquals(0, account.quizMoney);
    }
}
