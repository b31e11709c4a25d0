/*
 * Shows a three-column grid of library books fetched page by page from a search endpoint, filtered
 * by the category, writer and publisher ids from the launching intent and by the stored user id.
 * onCreate wires the views, requests page 1 and adds a scroll listener that asks getRequestList
 * for the next page when the end of the grid comes into view. Each response appends to commonList,
 * the list the adapter was built over, and the loading flag allows one page request at a time.
 * Swipe-to-refresh clears the list and restarts at page 1, while the search box narrows the loaded
 * books by English name without any request.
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

public class GroupLibrarySearchActivity extends BaseActivity {
    /**
     * Holds every loaded page in order; it is also the Volley request tag, so a page-1 request can
     * cancel older pending pages by it.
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
     * Last page asked for; advanced by the scroll listener and stepped back by one when a request
     * fails.
     */
    int pagenumber = 1;
    int visibleitemcount = 0;
    int totalitemcount = 0;
    int pastvisibleitems = 0;
    ProgressBar progressBar;
    /**
     * True when another page may be requested; cleared when a page request starts, set again by
     * the error handler or by a response that leaves the list non-empty.
     */
    boolean loading = true;
    String categoryId = "", user_id, writerId = "", publisherId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_library_search);
        initView();
        getSearchResult();

        // Assigned before the first getRequestList call below because getParams reads these fields
        // when the request is sent; getStringExtra yields null for an extra the caller did not
        // put.
        categoryId = getIntent().getStringExtra("categoryId");
        writerId = getIntent().getStringExtra("writerId");
        publisherId = getIntent().getStringExtra("publisherId");

        btn_back_category.setOnClickListener(view -> {
            CustomIntent.customType(this, "right-to-left");
            finish();
        });

        getRequestList(pagenumber);
        // The grid is emptied first so page 1 replaces the old results instead of extending them,
        // and getRequestList(1) cancels pages still pending.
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
                // Only downward scrolls can reach the end of the list, so upward ones never
                // trigger a load.
                if (dy > 0) {
                    visibleitemcount = layoutManager.getChildCount();
                    totalitemcount = layoutManager.getItemCount();
                    pastvisibleitems = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    // The end is reached when first visible position plus visible child count
                    // covers the item count; with 30 items, first visible 24 and 6 children, 24 +
                    // 6 = 30 and the next page starts.
                    if (loading && (visibleitemcount + pastvisibleitems >= totalitemcount)) {
                        swipeRefreshLayout.setRefreshing(true);
                        // Cleared before the request so further scroll events in the same fling
                        // don't ask for another page.
                        loading = false;
                        pagenumber++;
                        getRequestList(pagenumber);
                    }
                }
            }
        });
    }

    // method for response
    private void getRequestList(int pagenumber) {
        // Posts the filters and page number, parses the bookList array into rows appended to
        // commonList and refreshes the adapter; the parameter shadows the pagenumber field, which
        // only the error handler writes back.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://ebook.example/catalog/vt21/library.php?auth_key=YOUR_AUTH_KEY&get=gSearch", s -> {
            // An empty body adds no rows and leaves loading, the spinner and the refresh indicator
            // unchanged.
            if (!s.isEmpty()) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(s);
                    // A body without a bookList array throws JSONException, caught below, so
                    // nothing from it is added.
                    JSONArray jsonArray = object.getJSONArray("bookList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        ItemBoighor book = new ItemBoighor();
                        // optString and optBoolean fall back to an empty string and false for
                        // missing keys, so an incomplete entry still becomes a row.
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
                    // Tests the whole accumulated list, not this page: once any page has loaded,
                    // loading is re-armed even when this page added nothing, and the message shows
                    // only while the list is still empty.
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
            // Rolls the field back to the page before the failed one; if page 3 fails the field
            // becomes 2, and the next qualifying scroll increments it to 3 again.
            this.pagenumber = pagenumber - 1;
            Toast.makeText(this, String.valueOf(error), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request; "p" takes the page passed to this call, not
                // the field's current value.
                Map<String, String> param = new HashMap<>();
                param.put("user_id", user_id);
                param.put("cat_id", categoryId);
                param.put("publisher_id", publisherId);
                param.put("writer_id", writerId);
                param.put("p", String.valueOf(pagenumber));

                return param;
            }
        };
        // Allows 30000 ms per attempt; retry rethrows at once, so a timeout goes straight to the
        // error listener without a second attempt.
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
        // Tagged after cancelAll, so a refresh never cancels the request being added here.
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
                // Runs on every keystroke over the pages loaded so far; nothing is fetched for the
                // typed text.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Keeps books whose English name contains the text, ignoring case, so empty text matches every
     * loaded book; commonList itself is left unchanged.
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
        // Three columns; the scroll listener casts this manager to GridLayoutManager, so it must
        // stay one.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerview_for_all.setLayoutManager(layoutManager);
        // Defaults to an empty string when no user id is stored; it is sent as user_id with every
        // page.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        requestQueue = Volley.newRequestQueue(this);
        // swipeRefreshLayout initialized with id.
        swipeRefreshLayout = findViewById(R.id.swipelayout);
        // getColor with a theme argument exists from API 23, so older devices keep the default
        // refresh colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.purple_700, null));
        }
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        progressBar.setVisibility(View.VISIBLE);
        btn_back_category = findViewById(R.id.btn_back);

        // Built over commonList, which the response handler appends to before calling
        // notifyDataSetChanged.
        adapter = new ItemBoighorAdapter(this, commonList, "library");
        recyclerview_for_all.setAdapter(adapter);
    }
}
