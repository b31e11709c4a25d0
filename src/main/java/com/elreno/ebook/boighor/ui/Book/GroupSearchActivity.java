/*
 * Runs a paged book search against the details endpoint and shows the results in a three-column
 * grid, filtered by the category, writer, publisher and education ids from the launching intent
 * plus the stored user id. onCreate sets up the views, loads page 1 and adds a scroll listener
 * that calls getRequestList for the following page when the grid's end is visible. Responses
 * append to commonList, which backs the adapter, and the loading flag keeps at most one page
 * request in flight. Pulling to refresh empties the list and starts over from page 1, and typing
 * in the search box filters already loaded books by English name locally.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.BookAdapter.ItemBoighorAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSearchActivity extends BaseActivity {
    /**
     * Collects all pages received so far; the same object tags each Volley request so a fresh
     * page-1 request can cancel earlier ones.
     */
    List<ItemBoighor> commonList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    ItemBoighorAdapter adapter;
    RequestQueue requestQueue;
    EditText search_input;
    RecyclerView recyclerview_for_all;
    ImageButton btn_back_category;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page most recently requested; the scroll listener increments it and a failed request
     * decrements it.
     */
    int pagenumber = 1;
    int visibleitemcount = 0;
    int totalitemcount = 0;
    int pastvisibleitems = 0;
    ProgressBar progressBar;
    /**
     * Gates page loads: false while a request is outstanding, true again after an error or after a
     * response that leaves the list non-empty.
     */
    boolean loading = true;
    String categoryId = "", user_id, writerId = "", publisherId = "", eduId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        initView();
        getSearchResult();

        // These must be set before getRequestList runs below, since getParams reads the fields at
        // send time; a missing extra gives null.
        categoryId = getIntent().getStringExtra("categoryId");
        writerId = getIntent().getStringExtra("writerId");
        publisherId = getIntent().getStringExtra("publisherId");
        eduId = getIntent().getStringExtra("eduId");

        btn_back_category.setOnClickListener(view -> {
            CustomIntent.customType(this, "right-to-left");
            finish();
        });

        getRequestList(pagenumber);
        // Clearing before the reload keeps stale results from staying above the new page 1;
        // passing 1 also cancels any pending tagged pages.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            commonList.clear();
            adapter.notifyDataSetChanged();
            pagenumber = 1;
            loading = true;
            getRequestList(1);
        });

        // Loads the next page once the list is scrolled to its end.
        recyclerview_for_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Ignores upward and horizontal-only scrolls, which cannot bring the end of the
                // list into view.
                if (dy > 0) {
                    visibleitemcount = layoutManager.getChildCount();
                    totalitemcount = layoutManager.getItemCount();
                    pastvisibleitems = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    if (loading) {
                        // Same end test as a combined condition: with 18 items, first visible
                        // position 12 and 6 visible children, 12 + 6 = 18, so the next page is
                        // requested.
                        if ((visibleitemcount + pastvisibleitems) >= totalitemcount) {
                            swipeRefreshLayout.setRefreshing(true);
                            // Reset here so later scroll callbacks before the response cannot
                            // request yet another page.
                            loading = false;
                            pagenumber++;
                            getRequestList(pagenumber);
                        }
                    }
                }
            }
        });
    }

    // method for response
    private void getRequestList(int pagenumber) {
        // Sends the filter ids and page as POST parameters, turns each bookList entry into an
        // ItemBoighor appended to commonList and notifies the adapter; the local pagenumber hides
        // the field of the same name.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://ebook.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=gSearch", s -> {
            // With an empty body nothing is parsed and the indicators and loading flag stay as
            // they were.
            if (!s.isEmpty()) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(s);
                    // getJSONArray throws when bookList is missing or not an array; the catch
                    // below only prints it.
                    JSONArray jsonArray = object.getJSONArray("bookList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        ItemBoighor book = new ItemBoighor();
                        // Missing keys become an empty string or false through the opt accessors
                        // instead of failing the whole page.
                        book.setId(data.optString("id"));
                        book.setName_en(data.optString("name_en"));
                        book.setName_bn(data.optString("name_bn"));
                        book.setWriter_bn(data.optString("writer_bn"));
                        book.setPrice_bdt(data.optString("price_bdt"));
                        book.setIs_new(data.optBoolean("is_new"));
                        book.setHas_audio(data.optBoolean("has_audio"));
                        book.setIs_borrow(data.optBoolean("is_borrow"));
                        book.setPurchase(data.optBoolean("purchase"));
                        book.setImage(data.optString("image"));
                        book.setBook_code(data.optString("book_code"));

                        commonList.add(book);
                    }
                    // Looks at the full list rather than the latest page, so a page with no
                    // entries still re-arms loading once earlier pages exist; the toast appears
                    // only while nothing has been loaded.
                    if (!commonList.isEmpty()) {
                        loading = true;
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Toast.makeText(this, R.string.ar_kono_data_uplobdho_noy, Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            // The failed page is asked for again by the next scroll.
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loading = true;
            // Sets the field to one below the failed page, e.g. page 4 failing leaves 3, so the
            // next scroll to the end requests page 4 again.
            this.pagenumber = pagenumber - 1;
            Toast.makeText(this, String.valueOf(error), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Evaluated at send time; "p" uses the page captured from this call's parameter.
                Map<String, String> param = new HashMap<>();
                param.put("user_id", user_id);
                param.put("cat_id", categoryId);
                param.put("publisher_id", publisherId);
                param.put("writer_id", writerId);
                param.put("edu_id", eduId);
                param.put("p", String.valueOf(pagenumber));

                return param;
            }
        };
        // Each attempt may take 30000 ms; because retry rethrows the error, Volley hands the first
        // failure to the error listener with no further attempt.
        RetryPolicy r = new RetryPolicy() {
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
        };
        request.setRetryPolicy(r);
        // Page 1 starts a new list: a page still pending for the old one is never delivered.
        if (pagenumber == 1) requestQueue.cancelAll(commonList);
        // The tag is set after cancelAll, so the request added here is not among those cancelled.
        request.setTag(commonList);
        requestQueue.add(request);
    }

    // method for implementing search
    private void getSearchResult() {
        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on each text change using only the books already in commonList; no
                // search request is made.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Case-insensitive substring match on the English name, so empty text keeps every loaded book;
     * the adapter receives the new list while commonList keeps all rows.
     */
    private void filter(String text) {
        ArrayList<ItemBoighor> filteredlist = new ArrayList<>();
        // running a for loop to compare elements.
        for (ItemBoighor item : commonList) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.getName_en().toLowerCase().contains(text.toLowerCase())) {
                // if the item is matched we are
                // adding it to our filtered list.
                filteredlist.add(item);
            }
        }
        adapter.updateList(filteredlist);
    }

    // basic initialization
    private void initView() {
        search_input = findViewById(R.id.search_input);
        recyclerview_for_all = findViewById(R.id.recyclerview_search_result);
        recyclerview_for_all.setHasFixedSize(true);
        // Grid of three columns; the scroll listener casts the manager to GridLayoutManager and
        // relies on that type.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerview_for_all.setLayoutManager(layoutManager);
        // Stored user id, or an empty string when none is saved, sent as user_id on every page
        // request.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        requestQueue = Volley.newRequestQueue(this);
        // swipeRefreshLayout initialized with id.
        swipeRefreshLayout = findViewById(R.id.swipelayout);
        // The theme-taking getColor overload needs API 23, so earlier versions keep the default
        // indicator colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.purple_700, null));
        }
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        progressBar.setVisibility(View.VISIBLE);
        btn_back_category = findViewById(R.id.btn_back);

        // The adapter is built over commonList, which the response handler appends to before
        // notifying it.
        adapter = new ItemBoighorAdapter(this, commonList, "main");
        recyclerview_for_all.setAdapter(adapter);
    }
}
