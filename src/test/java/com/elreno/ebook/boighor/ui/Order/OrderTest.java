/*
 * Checks the order list screen in two states. It is empty for a signed-in user with no orders,
 * then holds the single order placed through the shop's buy-now and delivery screens. A second
 * test checks that a refused request hides the loading spinner. ShopTest's static helpers walk the
 * purchase path so both test classes share one route through the shop.
 */
package com.elreno.ebook.boighor.ui.Order;

import static com.elreno.ebook.boighor.ui.Product.ShopTest.card;
import static com.elreno.ebook.boighor.ui.Product.ShopTest.detail;
import static com.elreno.ebook.boighor.ui.Product.ShopTest.order;
import static com.elreno.ebook.boighor.ui.Product.ShopTest.shop;
import static com.elreno.ebook.boighor.ui.Product.ShopTest.toastStarts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Product.DeliveryActivity;
import com.elreno.ebook.boighor.ui.Product.E_CommerceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderTest extends AppTest {

    // Order list
    @Test
    public void orderListShowsAShopOrderWithItsStatus() {
        signIn();
        E_CommerceActivity shop = shop();
        shop.findViewById(R.id.tv_my_order).performClick();
        OrderInfoActivity none = openStarted(OrderInfoActivity.class);
        // A new account has no orders, so the empty-order view must show before anything is
        // bought.
        waitFor(() -> none.findViewById(R.id.empty_order).getVisibility() == View.VISIBLE);

        // The second card of the fourth page row is the product whose name later appears as the
        // order's comment.
        detail(card(shop, 3, 1)).findViewById(R.id.btn_buy_now).performClick();
        OrderInfoActivity orders = open(OrderInfoActivity.class, order(nextStarted(DeliveryActivity.class)));
        View row = row(orders.findViewById(R.id.recycler_order), 0);
        assertEquals(1, count(orders.findViewById(R.id.recycler_order)));
        assertEquals("স্পিড কিউব ৩x৩", text(row, R.id.order_comment));
        // A freshly placed order carries the first entry of the status string array.
        assertEquals(orders.getResources().getStringArray(R.array.screen_order_status)[0], text(row, R.id.order_status));
    }

    // Order list: a refused request hides the spinner and says so
    @Test
    public void failedOrderListStopsItsSpinner() {
        signIn();
        // A key that differs from the one the fake server expects makes it refuse the request. The
        // screen reports this with a toast starting with "Error ".
        server.authKey = "stale";
        OrderInfoActivity orders = Robolectric.buildActivity(OrderInfoActivity.class).setup().get();
        waitFor(() -> toastStarts("Error "));
        assertEquals(View.GONE, orders.findViewById(R.id.spin_kit).getVisibility());
    }
}
