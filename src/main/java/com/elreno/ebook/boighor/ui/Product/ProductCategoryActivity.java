/*
 * Shows one category's products in a two-column grid, fetched page by page through Volley POSTs
 * that send the category id and the page number. onCreate asks for the first page, and the scroll
 * listener asks again whenever the grid can no longer scroll down. loadData is guarded by the
 * loading and lastPage flags. Its response handler appends the rows, moves page on and sets
 * lastPage once a page holds no rows.
 */
package com.elreno.ebook.boighor.ui.Product;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.ProductAdapter.ProductAdapter;
import com.elreno.ebook.boighor.Items.ItemProduct.ItemProduct;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of one category (extras id, name) in a grid, a page at a time: the next page is
 * asked for when the grid is scrolled to its end, until a page comes back empty.
 */
public class ProductCategoryActivity extends BaseActivity {

    /**
     * This list is passed to ProductAdapter and filled in place by each response;
     * notifyDataSetChanged then tells the adapter about the new rows.
     */
    List<ItemProduct> itemProductList = new ArrayList<>();
    ProductAdapter adapter;
    ProgressBar progressBar;
    TextView empty;
    String id;
    /**
     * Sent as "p". It starts at 1 and goes up by one after each parsed response, so the second
     * request asks for page 2.
     */
    int page = 1;
    /**
     * loading blocks a second request while one is still pending. lastPage stops all further
     * requests once an empty page has come back.
     */
    boolean loading, lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.back).setOnClickListener(v -> {
            CustomIntent.customType(this, "right-to-left");
            finish();
        });
        progressBar = findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new Wave());
        empty = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.product_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ProductAdapter(this, itemProductList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom, and also when the rows don't fill
                // the screen. Each such scroll calls loadData, and the guards there make repeated
                // calls do nothing.
                if (!rv.canScrollVertically(1)) loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // This allows one request at a time and none after the last page.
        if (loading || lastPage) return;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://shop.example/catalog/vt21/product.php?auth_key=YOUR_AUTH_KEY&get=productbycat", response -> {
            // loading is cleared before parsing. If the response isn't valid JSON, page stays the
            // same, and the next scroll to the end asks for that page again.
            loading = false;
            progressBar.setVisibility(View.GONE);
            try {
                JSONArray array = new JSONObject(response).getJSONArray("categoryProduct");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ItemProduct itemProduct = new ItemProduct();
                    itemProduct.setId(object.optString("id"));
                    itemProduct.setProduct_name_bn(object.optString("product_name_bn"));
                    itemProduct.setThumbnail_image(object.optString("thumbnail_image"));
                    itemProduct.setCategory_name_bn(object.optString("category_name_bn"));
                    itemProduct.setPrice(object.optString("price"));
                    itemProduct.setOffer_price(object.optString("offer_price"));
                    itemProductList.add(itemProduct);
                }
                // Example: pages 1 and 2 give 10 rows each and page 3 gives none. lastPage becomes
                // true, page becomes 4, and no further request is made.
                lastPage = array.length() == 0;
                page++;
                adapter.notifyDataSetChanged();
                // The label shows only while no rows have arrived at all, such as after an empty
                // first page.
                empty.setVisibility(itemProductList.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // After a network error, page and lastPage are left unchanged, so the next scroll to
            // the end retries the same page.
            loading = false;
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.interneter_sathe_songjog_hote_pari_nai, Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("catid", id);
                params.put("p", String.valueOf(page));
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
