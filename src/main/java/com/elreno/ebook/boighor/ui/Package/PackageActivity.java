/*
 * Lists the available packages, loaded from a remote endpoint into itemPackageListList, which
 * PackageListAdapter displays. onCreate starts a shimmer placeholder, sets up the list and swipe
 * listener, and calls loadData. loadData appends parsed ItemPackageList entries and then reveals
 * the list. On failure it shows a toast, and also an animation for some error types. onRefresh
 * empties the list before calling loadData again, because loadData only appends.
 */
package com.elreno.ebook.boighor.ui.Package;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.Package.PackageListAdapter;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elreno.ebook.boighor.Items.Package.ItemPackageList;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * The adapter holds this list by reference, so it is mutated in place and never replaced.
     */
    List<ItemPackageList> itemPackageListList = new ArrayList<>();
    PackageListAdapter adapter;
    LottieAnimationView boighor_search_engine;
    SwipeRefreshLayout swipeRefreshLayout;
    ShimmerFrameLayout shimmerFrameLayout;
    ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        boighor_search_engine = findViewById(R.id.boighor_search_engine);
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        // The shimmer runs until a response arrives. Success hides and stops it, while an error
        // only stops it. Either ends a swipe's refresh.
        shimmerFrameLayout.startShimmer();
        recyclerView = findViewById(R.id.package_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PackageListAdapter(this,itemPackageListList);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadData();

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            CustomIntent.customType(this, "right-to-left");
            finish();
        });
    }
    /**
     * Builds a new request queue on each call and sends one GET. Volley runs both callbacks on the
     * main thread, so they change views directly. Each call appends to itemPackageListList, so a
     * caller must clear that list first if a reload should not repeat rows.
     */
    private void loadData(){
        String url = "https://www.api-host.example/catalog/vt21/ownership.php?action=packageL&auth_key=YOUR_AUTH_KEY";
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("PackageList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ItemPackageList itemList = new ItemPackageList();
                            itemList.setId(object.optString("id"));
                            itemList.setName(object.optString("name"));
                            itemList.setDescription(object.optString("description"));
                            itemList.setPrice(object.optString("price"));
                            itemList.setImage(object.optString("image"));
                            itemPackageListList.add(itemList);
                        }
                        // The adapter is notified once, after all entries are appended.
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                        swipeRefreshLayout.setRefreshing(false);
                        // Hides the animation the error branch may have shown, so a successful
                        // swipe after a connection failure removes it.
                        boighor_search_engine.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        // A JSON error skips the lines above, so the shimmer keeps running and the
                        // refresh indicator stays on.
                        e.printStackTrace();
                    }

                },
                error -> {
                    shimmerFrameLayout.stopShimmer();
                    swipeRefreshLayout.setRefreshing(false);
                    // Picks a string resource by the error's type. NetworkError and
                    // AuthFailureError also reveal the animation, while ServerError, ParseError
                    // and TimeoutError only set a message. Any other type leaves message null, and
                    // the toast then reads "Error :null".
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                        boighor_search_engine.setVisibility(View.VISIBLE);
                    } else if (error instanceof ServerError) {
                        message = getString(R.string.server_not_found);
                    } else if (error instanceof AuthFailureError) {
                        message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                        boighor_search_engine.setVisibility(View.VISIBLE);
                    } else if (error instanceof ParseError) {
                        message = getString(R.string.arse_error);
                    } else if (error instanceof TimeoutError) {
                        message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                    }
                    Toast.makeText(this, "Error :" + message, Toast.LENGTH_LONG).show();
                }
        );
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 30 seconds; the retry below rethrows, so the request is
                // sent once.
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
        queue.add(postRequest);
    }

    @Override
    public void onRefresh() {
        // The indicator is set on here and stays on until one of loadData's callbacks turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);
        // This must run before loadData. For example, with 4 packages loaded, a refresh without it
        // would show 8 rows once the response arrived. The adapter is notified so that no removed
        // row is still drawn meanwhile.
        itemPackageListList.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }
}
