/*
 * Provides a live product search: each edit of the search field posts the current text to a search
 * endpoint and lists the returned id and name pairs in a RecyclerView. The text watcher and the
 * response handler share itemSearchList. The watcher empties it around each edit, and the handler
 * appends parsed rows and binds them to a new adapter. searchState is 1 once a request has gone
 * out and 2 once a reply has been parsed. Before each new request is queued, every request still
 * pending is cancelled. An animation is shown when a reply contains no rows.
 */
package com.elreno.ebook.boighor.ui.Product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elreno.ebook.boighor.Adapter.ProductAdapter.ProductSearchAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSearch;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchActivity extends BaseActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * The text watcher empties this list and the response handler fills it, so it only holds the
     * rows of the latest parsed reply.
     */
    List<ItemSearch> itemSearchList = new ArrayList<>();
    ProductSearchAdapter adapter;
    /**
     * Stays 0 until the first edit, is 1 after onTextChanged sends a request and is 2 after a
     * reply is parsed; filter clears the list itself only when it finds 2.
     */
    int searchState;
    ImageButton back;
    LottieAnimationView boighor_search_engine;
    /**
     * One queue serves the whole activity, so cancelAll in filter reaches every earlier search
     * request; it is stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);

        boighor_search_engine = findViewById(R.id.boighor_search_engine);
        EditText ed_search = findViewById(R.id.search_input);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> {
            overridePendingTransition(0 , 0);
            finish();
        });


        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        recyclerView = findViewById(R.id.search_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        queue = com.android.volley.toolbox.Volley.newRequestQueue(this);

        // Every keystroke, paste or deletion starts a search, and clearing the field sends an
        // empty search_name.
        ed_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                itemSearchList.clear();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
                // This runs after filter returns, so the check inside filter still sees the state
                // left by the previous reply.
                searchState = 1;
            }

            public void afterTextChanged(Editable s) {
                itemSearchList.clear();
            }
        });

    }

    /**
     * Shows the spinner, builds a POST whose form body carries the text as search_name, and queues
     * it. On reply, each searchResult entry becomes an ItemSearch appended to itemSearchList.
     */
    private void filter(final String text) {
        if (searchState == 2) {
            itemSearchList.clear();
        }
        progressBar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://api.example/catalog/vt21/product.php?auth_key=YOUR_AUTH_KEY&get=search",
                response -> {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        JSONArray jsonArray = jsonObject1.getJSONArray("searchResult");

                        // Example: a reply of {"searchResult":[{"id":"7","name":"X"}]} adds one
                        // item with id 7 and name X; a missing key gives an empty string through
                        // optString.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ItemSearch items = new ItemSearch();
                            items.setId(object.optString("id"));
                            items.setBook_name(object.optString("name"));
                            itemSearchList.add(items);
                        }
                        // A new adapter is created on each reply, so nothing depends on an adapter
                        // kept from an earlier search.
                        adapter = new ProductSearchAdapter(this, itemSearchList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // The animation is shown only when the reply held no rows, and it is
                        // hidden otherwise.
                        if(itemSearchList.size() > 0)
                        {
                            boighor_search_engine.setVisibility(View.GONE);
                        }else
                        {
                            boighor_search_engine.setVisibility(View.VISIBLE);
                        }
                        searchState = 2;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                volleyError -> {
                    // The toast appends the VolleyError's string form; the spinner is hidden and
                    // the current list is left as it is.
                    Toast.makeText(this, "Error" + volleyError, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);

                }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> body = new HashMap<>();
                body.put("search_name", text);
                return body;
            }
        };
        // Each attempt may wait 30 seconds. retry rethrows the error, so Volley passes the first
        // failure to the error listener without sending the request again.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // the earlier text's answer, still on its way, would add its rows to this one's
        queue.cancelAll(request -> true);
        // Queued after the cancel, so this is the only search request left pending.
        queue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed, so requests still queued are
        // not processed afterwards.
        queue.stop();
        super.onDestroy();
    }
}
