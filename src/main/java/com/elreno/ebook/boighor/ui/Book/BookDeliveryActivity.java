package com.elreno.ebook.boighor.ui.Book;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.BookCart.BookCart;
import com.elreno.ebook.boighor.Database.BookCart.BookCartDataSource;
import com.elreno.ebook.boighor.Database.BookCart.LocalBookCartDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the delivery details for hard copies ("from" cart: the whole cart; "from" book: one book,
 * "taka" its unit price) and places the order; a cart order empties the cart.
 */
public class BookDeliveryActivity extends BaseActivity {
    EditText name, mobile, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_delivery);
        String from = getIntent().getStringExtra("from");
        ArrayList<BookCart> list = getIntent().getParcelableArrayListExtra("list");
        String taka = getIntent().getStringExtra("taka");
        if (from.equals("book")) {
            taka = String.valueOf((int) (Double.parseDouble(taka) * list.get(0).getProductQuantity()));
        }
        final String total = taka;
        ((TextView) findViewById(R.id.delivery_total)).setText(getString(R.string.screen_total, total));
        name = findViewById(R.id.delivery_name);
        mobile = findViewById(R.id.delivery_mobile);
        address = findViewById(R.id.delivery_address);
        name.setText(OptionsUtils.getStringPrefs(this, "NAME", ""));

        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_order).setOnClickListener(view -> {
            if (empty(name) || empty(mobile) || empty(address)) {
                return;
            }
            JSONArray items = new JSONArray();
            try {
                for (BookCart cart : list) {
                    items.put(new JSONObject().put("id", cart.getProductId()).put("name", cart.getProductName())
                            .put("amount", cart.getProductQuantity()).put("price", cart.getProductPrice()));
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
            BuyActivity.post(this, "https://api-host.example/catalog/vt21/ownership.php?action=order&auth_key=YOUR_AUTH_KEY", params, () -> {
                if (from.equals("cart")) {
                    BookCartDataSource cartDataSource = new LocalBookCartDataSource(AppDatabase.getInstance(this).bookCartDAO());
                    cartDataSource.cleanCart().subscribeOn(Schedulers.io()).subscribe((count, throwable) -> { });
                    // BookCartActivity clears what it still shows when it starts again
                    OptionsUtils.savePrefs(this, "CART", true);
                }
                startActivity(new Intent(this, OrderInfoActivity.class));
                CustomIntent.customType(this, "left-to-right");
                finish();
            });
        });
    }

    private boolean empty(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(R.string.screen_required));
            return true;
        }
        return false;
    }
}
