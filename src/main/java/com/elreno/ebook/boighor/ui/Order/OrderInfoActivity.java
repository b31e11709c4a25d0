/*
 * Lists the signed-in user's orders fetched from a remote endpoint. onCreate reads the saved user
 * id from preferences and attaches an adapter over orderList. It then posts a single request and
 * parses the response into BookOrder entries, appending them to that list before notifying the
 * adapter. The spinner shows until a response or error arrives. An empty result shows a
 * placeholder text instead of rows, and a failed request shows a toast with the error.
 */
package com.elreno.ebook.boighor.ui.Order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Items.BookOrder.BookOrder;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity {
    ImageButton imageView8;
    List<BookOrder> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        imageView8 = findViewById(R.id.imageView8);
        imageView8.setOnClickListener(view -> {
            // Sets the transition animation for leaving; finish then closes the screen.
            CustomIntent.customType(this, "right-to-left");
            finish();
        });

        RecyclerView order_recycler = findViewById(R.id.recycler_order);
        ProgressBar spin_kit = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        spin_kit.setIndeterminateDrawable(wave);
        TextView empty_order = findViewById(R.id.empty_order);
        // An empty string is used when no user id has been saved, and it is sent as is in the
        // request parameters.
        final String userID = OptionsUtils.getStringPrefs(this, "USER_ID", "");


        order_recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        order_recycler.setLayoutManager(layoutManager);
        // The adapter keeps a reference to orderList, so the parse loop below only appends to it
        // and then notifies.
        MyOrderViewAdapter adapter = new MyOrderViewAdapter(this, orderList);
        // Attach the adapter to the recyclerview to populate items
        order_recycler.setAdapter(adapter);

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api-host.example/catalog/vt21/ownership.php?action=orderL&auth_key=YOUR_AUTH_KEY",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("ProductOrderList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BookOrder book = new BookOrder();
                            book.setTime(object.optString("order_time"));
                            // order_time must follow this pattern: year-month-day, a space, then
                            // hour:minute:second. It is parsed in the device's default time zone
                            // into the milliseconds stored as currentDate. A value that does not
                            // match throws ParseException, which ends the loop. Orders added
                            // before that point stay in the list, but the adapter is not notified
                            // and the spinner keeps showing.
                            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date date1 = dtf.parse(book.getTime());
                            long milliSeconds = date1.getTime();
                            book.setCurrentDate(milliSeconds);
                            book.setOrderNumber(object.optString("order_number"));
                            book.setImage(object.optString("thumbnail_image"));
                            book.setComment(object.optString("comment"));
                            // status arrives as a string and is parsed to an int; for example "2"
                            // becomes 2.
                            book.setOrderStatus(Integer.parseInt(object.optString("status")));
                            orderList.add(book);
                        }
                        // This is reached only after every entry has parsed. With zero entries,
                        // the placeholder text replaces the spinner.
                        if (orderList == null || orderList.isEmpty()) {
                            empty_order.setVisibility(View.VISIBLE);
                            spin_kit.setVisibility(View.GONE);
                        } else {
                            spin_kit.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            empty_order.setVisibility(View.GONE);
                        }

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // On a network or server failure the spinner is hidden and the error's text is shown;
            // the list stays empty.
            spin_kit.setVisibility(View.GONE);
            Toast.makeText(OrderInfoActivity.this, "Error " + error, Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userID);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 30000 ms, which is 30 seconds.
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing makes the first failure or timeout final, so the request is sent only
                // once.
                throw error;
            }
        });
        // A new queue is created for this activity with Volley.newRequestQueue, and adding the
        // request starts it.
        queue.add(stringRequest);


    }
}
