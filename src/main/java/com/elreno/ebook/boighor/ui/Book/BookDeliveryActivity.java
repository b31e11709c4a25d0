/*
 * Reads the source, the items and the amount from the intent, and prefills the form with the saved
 * name. On Order it validates the three fields, turns each item into a JSON object and posts them
 * with the form and the total. Once the server accepts, a cart order clears the local book cart
 * before the order list opens, while a single-book order goes straight there through
 * Single.just(0). item and cleanCart are protected, so a subclass can change how items are encoded
 * and how the cart is cleared.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.BookCart.BookCart;
import com.elreno.ebook.boighor.Database.BookCart.LocalBookCartDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the delivery details for the items in extra "list" and places the order. Here hard copies
 * ("from" cart: the whole cart; "from" book: one book, "taka" its unit price); DeliveryActivity
 * the shop's. A cart order empties its cart; the order list opens afterwards.
 */
public class BookDeliveryActivity extends BaseActivity {
    EditText name, mobile, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_delivery);
        String from = getIntent().getStringExtra("from");
        ArrayList<Parcelable> list = getIntent().getParcelableArrayListExtra("list");
        String taka = getIntent().getStringExtra("taka");
        if (from.equals("book")) {
            // For a single book the price extra is per unit, so it is multiplied by the quantity
            // and cut to a whole number: "150.5" with quantity 2 gives 301.0, sent as "301";
            // "99.9" with quantity 1 gives 99.
            taka = String.valueOf((int) (Double.parseDouble(taka) * ((BookCart) list.get(0)).getProductQuantity()));
        }
        // the shop cart's total stays null when no discount tier matched its item count
        final String total = taka == null ? "" : taka;
        ((TextView) findViewById(R.id.delivery_total)).setText(getString(R.string.screen_total, total));
        name = findViewById(R.id.delivery_name);
        mobile = findViewById(R.id.delivery_mobile);
        address = findViewById(R.id.delivery_address);
        // Only the name is prefilled, from the saved NAME preference; mobile and address start
        // empty.
        name.setText(OptionsUtils.getStringPrefs(this, "NAME", ""));

        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_order).setOnClickListener(view -> {
            // The checks are joined by ||, so evaluation stops at the first empty field, and only
            // that field gets the error mark.
            if (empty(name) || empty(mobile) || empty(address)) {
                return;
            }
            JSONArray items = new JSONArray();
            // A JSON error ends the loop, yet the order is still posted with the items added so
            // far.
            try {
                for (Parcelable item : list) {
                    items.put(item(item));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            params.put("user_id", OptionsUtils.getStringPrefs(this, "USER_ID", ""));
            params.put("items", items.toString());
            params.put("taka", total);
            params.put("name", name.getText().toString().trim());
            params.put("mobile", mobile.getText().toString().trim());
            params.put("address", address.getText().toString().trim());
            params.put("from", from);
            // The callback runs only on a status_code of "100"; the subscribe then opens the order
            // list whether clearing the cart succeeded or failed, since both outcomes reach the
            // same lambda.
            BuyActivity.post(this, "https://api-host.example/catalog/vt21/ownership.php?action=order&auth_key=YOUR_AUTH_KEY", params, () ->
                    (from.equals("cart") ? cleanCart() : Single.just(0))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((count, throwable) -> {
                                startActivity(new Intent(this, OrderInfoActivity.class));
                                CustomIntent.customType(this, "left-to-right");
                                finish();
                            }));
        });
    }

    /**
     * Each BookCart becomes {id, name, amount, price}; the cast expects every list element to be a
     * BookCart.
     */
    protected JSONObject item(Parcelable item) throws JSONException {
        BookCart cart = (BookCart) item;
        return new JSONObject().put("id", cart.getProductId()).put("name", cart.getProductName())
                .put("amount", cart.getProductQuantity()).put("price", cart.getProductPrice());
    }

    protected Single<Integer> cleanCart() {
        // BookCartActivity clears what it still shows when it starts again
        OptionsUtils.savePrefs(this, "CART", true);
        // The flag is saved first, while the delete runs only once the returned Single is
        // subscribed on the io thread.
        return new LocalBookCartDataSource(AppDatabase.getInstance(this).bookCartDAO()).cleanCart();
    }

    /**
     * Marks the field with the required error and returns true when its trimmed text is empty, so
     * spaces alone count as empty.
     */
    private boolean empty(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(R.string.screen_required));
            return true;
        }
        return false;
    }
}
