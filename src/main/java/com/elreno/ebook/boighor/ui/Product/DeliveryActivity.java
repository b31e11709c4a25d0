package com.elreno.ebook.boighor.ui.Product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ProductCart.LocalCartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BuyActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the delivery details for the shop items in extra "list" (extras "taka" the total, "from"
 * "cart" or "product") and places the order through the book delivery's screen layout and poster.
 * An order from the cart empties the cart; the order list opens afterwards.
 */
public class DeliveryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_delivery);
        String from = getIntent().getStringExtra("from");
        String taka = getIntent().getStringExtra("taka");
        ((TextView) findViewById(R.id.delivery_total)).setText(getString(R.string.screen_total, taka));
        EditText name = findViewById(R.id.delivery_name);
        EditText mobile = findViewById(R.id.delivery_mobile);
        EditText address = findViewById(R.id.delivery_address);
        name.setText(OptionsUtils.getStringPrefs(this, "NAME", ""));
        findViewById(R.id.back).setOnClickListener(view -> finish());

        findViewById(R.id.btn_order).setOnClickListener(view -> {
            for (EditText editText : new EditText[]{name, mobile, address}) {
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    editText.setError(getString(R.string.screen_required));
                    return;
                }
            }
            JSONArray items = new JSONArray();
            try {
                for (ProductCartItem item : getIntent().<ProductCartItem>getParcelableArrayListExtra("list")) {
                    items.put(new JSONObject().put("id", item.getProductId()).put("name", item.getProductName())
                            .put("amount", item.getProductQuantity()).put("price", item.getProductPrice()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            params.put("user_id", OptionsUtils.getStringPrefs(this, "USER_ID", ""));
            params.put("items", items.toString());
            // the cart's total stays null when no discount tier matched its item count
            params.put("taka", taka == null ? "" : taka);
            params.put("name", name.getText().toString().trim());
            params.put("mobile", mobile.getText().toString().trim());
            params.put("address", address.getText().toString().trim());
            params.put("from", from);
            Runnable done = () -> {
                startActivity(new Intent(this, OrderInfoActivity.class));
                CustomIntent.customType(this, "left-to-right");
                finish();
            };
            BuyActivity.post(this, "https://api-host.example/catalog/vt21/ownership.php?get=order&auth_key=YOUR_AUTH_KEY", params, () -> {
                if (!from.equals("cart")) {
                    done.run();
                    return;
                }
                new LocalCartDataSource(AppDatabase.getInstance(this).cartDAO()).cleanCart()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((count, throwable) -> done.run());
            });
        });
    }
}
