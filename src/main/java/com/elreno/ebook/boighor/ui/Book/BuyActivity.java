/*
 * Shows the book from intent extras. On Pay it sends the book code and the taka price to the
 * billing step, with the user, book and type as POST parameters. payThenPost chains billing to
 * post, and BookDeliveryActivity also calls post on its own, so both screens share one success
 * rule: a JSON answer whose status_code is "100". The detail screen opened afterwards depends on
 * type: borrow opens the library detail, and any other value opens the buy detail.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.squareup.picasso.Picasso;

import billing.BillingStandIn;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys ("purchased") or borrows ("borrow") one e-book: shows it, pays, and only when the payment
 * went through records it with the server and reopens the detail screen, which then offers the
 * download.
 */
public class BuyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        Intent in = getIntent();
        String type = in.getStringExtra("type");
        String book_id = in.getStringExtra("book_id");
        String bdt = in.getStringExtra("price_bdt");

        ((TextView) findViewById(R.id.buy_title)).setText(type.equals("borrow") ? R.string.screen_buy_borrow : R.string.screen_buy_purchased);
        Picasso.get().load(in.getStringExtra("image"))
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into((ImageView) findViewById(R.id.buy_image));
        ((TextView) findViewById(R.id.buy_name_bn)).setText(in.getStringExtra("name_bn"));
        ((TextView) findViewById(R.id.buy_name_en)).setText(in.getStringExtra("name_en"));
        ((TextView) findViewById(R.id.buy_writer)).setText(in.getStringExtra("writer"));
        // The audio badge shows only when the audio extra is true; a missing extra counts as
        // false.
        findViewById(R.id.buy_audio).setVisibility(in.getBooleanExtra("audio", false) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.buy_price)).setText(getString(R.string.screen_price, bdt,
                in.getStringExtra("price_usd"), in.getStringExtra("price_gbp")));

        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_pay).setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", OptionsUtils.getStringPrefs(this, "USER_ID", ""));
            params.put("book_id", book_id);
            params.put("type", type);
            // Billing gets the book code, not the id, and only the BDT price; the USD and GBP
            // prices are shown but not sent.
            payThenPost(this, in.getStringExtra("book_code"), bdt,
                    "https://api-host.example/catalog/vt21/ownership.php?action=buyBook&auth_key=YOUR_AUTH_KEY", params, () -> {
                        // reopen the detail screen so it loads the new ownership
                        Intent detail = new Intent(this, type.equals("borrow") ? BookLibraryDetailActivity.class : BookDetailActivity.class);
                        detail.putExtra("book_id", book_id);
                        // CLEAR_TOP removes the screens above an existing detail instance, so the
                        // detail screen is created again for the book instead of stacking a second
                        // copy.
                        detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(detail);
                        CustomIntent.customType(this, "left-to-right");
                        finish();
                    });
        });
    }

    /**
     * Asks the billing step for amount; only a paid answer posts params to url.
     */
    public static void payThenPost(Activity activity, String item, String amount, String url,
                                   Map<String, String> params, Runnable done) {
        // An unpaid answer only shows a toast, and no request is made.
        BillingStandIn.pay(activity, item, amount, paid -> {
            if (paid) {
                post(activity, url, params, done);
            } else {
                Toast.makeText(activity, R.string.screen_not_paid, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts params to url; runs done when the server answers status_code "100".
     */
    public static void post(Activity activity, String url, Map<String, String> params, Runnable done) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // Any other answer, including a body that is not JSON or has no status_code, falls
                // through to the failure toast, and done does not run.
                if (new JSONObject(response).getString("status_code").equals("100")) {
                    Toast.makeText(activity, R.string.screen_done, Toast.LENGTH_LONG).show();
                    done.run();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(activity, R.string.screen_failed, Toast.LENGTH_LONG).show();
        }, error -> Toast.makeText(activity, R.string.screen_failed, Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                // Volley takes the POST body from this override, so the caller's map is sent as
                // form fields.
                return params;
            }
        };
        // A new request queue is created for each post rather than shared.
        Volley.newRequestQueue(activity).add(stringRequest);
    }
}
