/*
 * Shows a paged three-column grid of books fetched by POST, with the feed chosen by the "name"
 * intent extra (borrowed, purchased, new, audio, free, premium, category, home, writer or
 * publisher). onCreate calls initView to bind views and read the extra, then checkCondition to
 * pick the URLs, JSON key and title and send the first requests, then wires the buttons, swipe
 * refresh and scroll paging. getRequestList appends parsed books to commonList, which the grid
 * adapter shows, and getCategoryList fills a horizontal category strip. Picking a category,
 * next/previous, refresh and scrolling to the bottom all reset or advance the shared paging fields
 * before requesting again. The selected category index is kept in the static Constants.index,
 * which the strip adapters also see.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.BookAdapter.ItemAudioCategoryAdapter;
import com.elreno.ebook.boighor.Adapter.BookAdapter.ItemBoighorAdapter;
import com.elreno.ebook.boighor.Adapter.BookAdapter.ItemCategoryDetailAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.Constants;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonLibraryActivity extends BaseActivity {
    /**
     * The horizontal strip lists categories; the vertical one is the book grid fed from
     * commonList.
     */
    RecyclerView horizontal_recyclerView_all, recyclerview_for_all;
    ItemBoighorAdapter adapter;
    ItemAudioCategoryAdapter categoryAdapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    RequestQueue requestQueue;
    /**
     * Scratch JSON holders reused by both response handlers; they are overwritten on every parse
     * and hold nothing between responses.
     */
    JSONObject result, newObj, cateObj;
    JSONArray newBookJson, categoryJson;
    /**
     * Every book page is appended here. The same list object is also the Volley tag of every book
     * request, so cancelAll(commonList) cancels all pending book pages.
     */
    List<ItemBoighor> commonList = new ArrayList<>();
    /**
     * Filled by getCategoryList with a fixed entry prepended at index 0. Constants.index points
     * into this list.
     */
    List<ItemCategory> itemCategoryList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    String user_id;
    ConstraintLayout search_layout_input, search_layout_click, left_right;
    TextView tv_title;
    ImageButton btn_back_category, btn_next, btn_previous;
    EditText search_input,search_layout_click1;
    ItemCategoryDetailAdapter itemCategoryDetailAdapter;
    /**
     * Feed selector read from the intent in initView; checkCondition, getParams and the button
     * handlers all branch on it.
     */
    String name;
    /**
     * Only set for "home", from the "position" extra (default -1); used to preselect and scroll
     * the category strip.
     */
    int position;
    String url_for_category, url_for_book;
    String objectName;
    /**
     * Paging state: pagenumber is the last page requested, and loading is true when another page
     * may be fetched.
     */
    int pagenumber = 1;
    int visibleitemcount = 0;
    int totalitemcount = 0;
    int pastvisibleitems = 0;
    boolean loading = true;
    /**
     * Id sent with every book request under a key that depends on name. It starts empty, is taken
     * from the intent for home, writer and publisher, and changes when a category is chosen.
     */
    String categoryId = "";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_library);
        // initView must run first, because checkCondition reads name and the views it binds.
        initView();
        // Requests are only queued here. Volley delivers responses on the main thread, so none
        // arrives before onCreate has created the adapter and the progress bar below.
        checkCondition();
        getSearchResult();
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        progressBar.setVisibility(View.VISIBLE);

        // back button
        btn_back_category = findViewById(R.id.btn_back);
        // Plays the custom right-to-left transition and closes the screen.
        btn_back_category.setOnClickListener(view -> {
            CustomIntent.customType(CommonLibraryActivity.this, "right-to-left");
            finish();
            hideSoftKeyboard();
        });

        // next button and previous button
        btn_next = findViewById(R.id.btn_next_item);
        btn_previous = findViewById(R.id.btn_previous_item);
        // search bar click
        search_layout_click1 = findViewById(R.id.search_layout_click1);
        // Opens SearchLibraryActivity with no transition animation.
        search_layout_click1.setOnClickListener(view -> {
            startActivity(new Intent(CommonLibraryActivity.this, SearchLibraryActivity.class));
            overridePendingTransition(0, 0);
        });

        // adapter
        adapter = new ItemBoighorAdapter(CommonLibraryActivity.this, commonList,"library");
        // The adapter holds commonList itself, so clearing or appending to that list followed by
        // notifyDataSetChanged updates the grid.
        recyclerview_for_all.setAdapter(adapter);

        // next button and previous button
        btn_previous.setVisibility(View.GONE);
        // Moves to the next category. Example: with 5 categories and index 3, the index becomes 4
        // and that category loads. At index 4 the check fails and the button only hides itself, so
        // it disappears on the click after the last category. The home branch refreshes
        // itemCategoryDetailAdapter and leaves the title unchanged. The other branch refreshes
        // categoryAdapter and shows the category name as the title.
        btn_next.setOnClickListener(view -> {
            if (name.equals("home")) {
                if (Constants.index < itemCategoryList.size() - 1) {
                    btn_previous.setVisibility(View.VISIBLE);
                    Constants.index = Constants.index + 1;
                    itemCategoryDetailAdapter.notifyDataSetChanged();
                    // Brings the newly selected chip into view in the strip.
                    horizontal_recyclerView_all.smoothScrollToPosition(Constants.index);
                    ItemCategory itemCategory = itemCategoryList.get(Constants.index);
                    // Resets paging so the new category starts at page 1 with lazy loading
                    // enabled.
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    categoryId = itemCategory.getId();
                    // The request is only queued here, so clearing the list next still happens
                    // before any response arrives. Because the page is 1, any pending page for the
                    // previous category is cancelled.
                    getRequestList(url_for_book, pagenumber, itemCategory.getId());
                    commonList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    btn_next.setVisibility(View.GONE);
                }
            } else {
                if (Constants.index < itemCategoryList.size() - 1) {
                    btn_previous.setVisibility(View.VISIBLE);
                    Constants.index = Constants.index + 1;
                    categoryAdapter.notifyDataSetChanged();
                    horizontal_recyclerView_all.smoothScrollToPosition(Constants.index);
                    tv_title.setText(itemCategoryList.get(Constants.index).getName_bn());
                    ItemCategory itemCategory = itemCategoryList.get(Constants.index);
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    categoryId = itemCategory.getId();
                    getRequestList(url_for_book, pagenumber, itemCategory.getId());
                    commonList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    btn_next.setVisibility(View.GONE);
                }
            }
        });
        // Mirror of the next button. It steps the index down while it is above 0. At index 0 it
        // hides itself, and stepping back always makes the next button visible again.
        btn_previous.setOnClickListener(view -> {
            if (name.equals("home")) {
                if (Constants.index > 0) {
                    btn_next.setVisibility(View.VISIBLE);
                    Constants.index = Constants.index - 1;
                    itemCategoryDetailAdapter.notifyDataSetChanged();
                    horizontal_recyclerView_all.smoothScrollToPosition(Constants.index);
                    ItemCategory itemCategory = itemCategoryList.get(Constants.index);
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    categoryId = itemCategory.getId();
                    getRequestList(url_for_book, pagenumber, itemCategory.getId());
                    commonList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    btn_previous.setVisibility(View.GONE);
                }
            } else {
                if (Constants.index > 0) {
                    btn_next.setVisibility(View.VISIBLE);
                    Constants.index = Constants.index - 1;
                    categoryAdapter.notifyDataSetChanged();
                    horizontal_recyclerView_all.smoothScrollToPosition(Constants.index);
                    tv_title.setText(itemCategoryList.get(Constants.index).getName_bn());
                    ItemCategory itemCategory = itemCategoryList.get(Constants.index);
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    categoryId = itemCategory.getId();
                    getRequestList(url_for_book, pagenumber, itemCategory.getId());
                    commonList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    btn_previous.setVisibility(View.GONE);
                }
            }

        });
        // Used by the category-based feeds; opens SearchActivity without animation.
        search_layout_click.setOnClickListener(view -> {
            startActivity(new Intent(CommonLibraryActivity.this, SearchActivity.class));
            overridePendingTransition(0, 0);
        });

        // swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(() -> {
            commonList.clear();
            adapter.notifyDataSetChanged();
            pagenumber = 1;
            loading = true;
            getRequestList(url_for_book, pagenumber, categoryId);
        });

        // recycler view lazy load
        recyclerview_for_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the grid, so upward scrolls are
                // ignored.
                if (dy > 0) {
                    visibleitemcount = layoutManager.getChildCount();
                    totalitemcount = layoutManager.getItemCount();
                    // The cast holds because initView always installs a GridLayoutManager.
                    pastvisibleitems = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    if (loading) {
                        // Triggers when the last item is visible. Example: 12 visible children
                        // starting at position 18 of 30 items gives 18 + 12 = 30 >= 30, so the
                        // next page is requested.
                        if (visibleitemcount + pastvisibleitems >= totalitemcount) {
                            swipeRefreshLayout.setRefreshing(true);
                            // Cleared before the request so further scroll events cannot queue the
                            // same page twice; only a successful response that leaves commonList
                            // non-empty, or a failed request, sets it back to true.
                            loading = false;
                            pagenumber++;
                            getRequestList(url_for_book, pagenumber, categoryId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues a POST for page pagenum of the feed at url. On success it appends the parsed books to
     * commonList, turns lazy loading back on if the list has any items, and hides the spinners. On
     * failure it rolls pagenumber back and re-enables loading. Callers clear commonList themselves
     * when they start from page 1.
     */
    private void getRequestList(String url, int pagenum, String catId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            // An empty body is ignored completely: nothing is parsed, and the spinners and loading
            // flag are left as they are.
            if (!response.isEmpty()) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    result = new JSONObject(response);
                    // objectName, set in checkCondition, names the array for the current feed. If
                    // the key is missing, a JSONException is thrown and only printed, and the list
                    // and flags stay unchanged.
                    newBookJson = result.getJSONArray(objectName);
                    for (int i = 0; i < newBookJson.length(); i++) {
                        newObj = newBookJson.getJSONObject(i);
                        ItemBoighor info = new ItemBoighor();
                        // The opt getters give an empty string or false for missing fields instead
                        // of throwing, so a partial book record is still added.
                        info.setId(newObj.optString("id"));
                        info.setName_en(newObj.optString("name_en"));
                        info.setName_bn(newObj.optString("name_bn"));
                        info.setWriter_bn(newObj.optString("writer_bn"));
                        info.setPrice_bdt(newObj.optString("price_bdt"));
                        info.setIs_new(newObj.optBoolean("is_new"));
                        info.setHas_audio(newObj.optBoolean("has_audio"));
                        info.setIs_borrow(newObj.optBoolean("is_borrow"));
                        info.setPurchase(newObj.optBoolean("purchase"));
                        info.setImage(newObj.optString("image"));
                        info.setBook_code(newObj.optString("book_code"));
                        commonList.add(info);
                    }
                    // Checks the whole list, not this page. Example: if page 3 brings no items but
                    // 40 are already loaded, loading becomes true and the next scroll asks for
                    // page 4. The toast appears only when nothing has ever loaded.
                    if (!commonList.isEmpty()) {
                        loading = true;
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Toast.makeText(CommonLibraryActivity.this, getString(R.string.ar_kono_data_uplobdho_noy), Toast.LENGTH_LONG).show();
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
            // Undoes the scroll handler's increment. Example: the scroll moves from 2 to 3, page 3
            // fails, pagenumber returns to 2, and the next scroll asks for page 3 again.
            pagenumber = pagenum - 1;
            Toast.makeText(CommonLibraryActivity.this, String.valueOf(error), Toast.LENGTH_LONG).show();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // user_id comes from preferences and defaults to an empty string.
                params.put("user_id", user_id);

                // The same id travels under a different key per feed: catid for category-based
                // feeds, witerId for writer, publisher_id for publisher. Borrowed, purchased and
                // new books send only user_id and p.
                if (name.equals("audio") || name.equals("free") || name.equals("premium") || name.equals("category") || name.equals("home") || name.equals("library")) {
                    params.put("catid", catId);
                }
                if (name.equals("writer")) {
                    params.put("witerId", catId);
                }
                if (name.equals("publisher")) {
                    params.put("publisher_id", catId);
                }

                params.put("p", String.valueOf(pagenum));

                return params;
            }
        };

        // Waits up to 30 seconds per attempt. retry rethrows the error, so the first timeout or
        // failure goes straight to the error listener with no further attempts.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        // Page 1 starts a new list: a page still pending for the old one is never delivered.
        if (pagenum == 1) requestQueue.cancelAll(commonList);
        stringRequest.setTag(commonList);
        requestQueue.add(stringRequest);
    }

    /**
     * GETs the category list for the current feed. It clears itemCategoryList before the request,
     * parses the response into it, prepends a fixed first entry, and installs the adapter for the
     * strip. Home uses ItemCategoryDetailAdapter with a preselected position; the other feeds use
     * ItemAudioCategoryAdapter. Each adapter's click callback runs the same reset-and-reload as
     * the next and previous buttons.
     */
    private void getCategoryList() {
        itemCategoryList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_for_category, response -> {
            if (!response.isEmpty()) {
                try {
                    result = new JSONObject(response);
                    categoryJson = result.getJSONArray("categorylist");
                    for (int i = 0; i < categoryJson.length(); i++) {
                        cateObj = categoryJson.getJSONObject(i);
                        ItemCategory itemCategory = new ItemCategory();
                        itemCategory.setId(cateObj.optString("id"));
                        itemCategory.setName_bn(cateObj.optString("name_bn"));
                        itemCategoryList.add(itemCategory);
                    }
                    // Prepended after parsing, so every server category sits one index higher than
                    // in the response. This is why the home adapter is given position + 1.
                    itemCategoryList.add(0, new ItemCategory("", "সকল", "", ""));
                    if (name.equals("home")) {
                        // Example: position 3 passes 4, the index that category has after the
                        // prepend.
                        itemCategoryDetailAdapter = new ItemCategoryDetailAdapter(CommonLibraryActivity.this, itemCategoryList, position + 1, data -> {
                            // Stores the tapped category's index in the shared static so the
                            // adapter and the next/previous buttons agree on the selection.
                            Constants.index = itemCategoryList.indexOf(data);
                            categoryId = data.getId();
                            tv_title.setText(data.getName_bn());
                            pagenumber = 1;
                            visibleitemcount = 0;
                            totalitemcount = 0;
                            pastvisibleitems = 0;
                            loading = true;
                            getRequestList(url_for_book, pagenumber, categoryId);
                            commonList.clear();
                            adapter.notifyDataSetChanged();
                            itemCategoryDetailAdapter.notifyDataSetChanged();
                            // Updates both buttons from the new index. Example: with 6 entries,
                            // index 0 hides previous, and index 5 (5 + 1 == 6) hides next.
                            if (Constants.index == 0) {
                                btn_previous.setVisibility(View.GONE);
                            } else {
                                btn_previous.setVisibility(View.VISIBLE);
                            }
                            if (Constants.index + 1 == itemCategoryList.size()) {
                                btn_next.setVisibility(View.GONE);
                            } else {
                                btn_next.setVisibility(View.VISIBLE);
                            }
                        });
                        horizontal_recyclerView_all.setAdapter(itemCategoryDetailAdapter);
                        // Setting the adapter already shows the list; this refresh just re-binds
                        // the strip.
                        itemCategoryDetailAdapter.notifyDataSetChanged();
                    } else {
                        categoryAdapter = new ItemAudioCategoryAdapter(CommonLibraryActivity.this, itemCategoryList, data -> {
                            Constants.index = itemCategoryList.indexOf(data);
                            categoryId = data.getId();
                            tv_title.setText(data.getName_bn());
                            pagenumber = 1;
                            visibleitemcount = 0;
                            totalitemcount = 0;
                            pastvisibleitems = 0;
                            loading = true;
                            getRequestList(url_for_book, pagenumber, categoryId);
                            commonList.clear();
                            adapter.notifyDataSetChanged();
                            categoryAdapter.notifyDataSetChanged();
                            if (Constants.index == 0) {
                                btn_previous.setVisibility(View.GONE);
                            } else {
                                btn_previous.setVisibility(View.VISIBLE);
                            }
                            if (Constants.index + 1 == itemCategoryList.size()) {
                                btn_next.setVisibility(View.GONE);
                            } else {
                                btn_next.setVisibility(View.VISIBLE);
                            }
                        });
                        horizontal_recyclerView_all.setAdapter(categoryAdapter);
                        categoryAdapter.notifyDataSetChanged();
                    }
                    if (name.equals("home")) {
                        // Runs 200 ms later on the main thread and scrolls toward position + 2,
                        // one past the preselected entry. The size check skips scrolling if the
                        // list is empty by then.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (itemCategoryList.size() > 0) {
                                horizontal_recyclerView_all.smoothScrollToPosition(position + 2);
                            }
                        }, 200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> Toast.makeText(CommonLibraryActivity.this, String.valueOf(error), Toast.LENGTH_LONG).show());

        // Same single-attempt, 30-second policy as for book requests. Here an error only shows a
        // toast and leaves the strip empty.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(stringRequest);
    }

    /**
     * Filters on every keystroke; the other two watcher callbacks are left empty.
     */
    private void getSearchResult() {
        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Case-insensitive substring match on name_en across every loaded book. Only the adapter gets
     * the filtered copy, so commonList keeps everything and clearing the text matches all books
     * again, since every string contains the empty string.
     */
    private void filter(String text) {
        List<ItemBoighor> filteredList = new ArrayList<>();
        for (ItemBoighor item : commonList) {
            if (item.getName_en().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        adapter.updateList(filteredList);
    }

    /**
     * Each branch matches one value of name. It shows the views for that feed, sets the title,
     * sets url_for_book and the JSON key objectName, and queues the first page. Category-based
     * feeds also set url_for_category and load the strip first. The values are distinct, so at
     * most one branch runs.
     */
    private void checkCondition() {
        if (name.equals("borrow")) {
            left_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("আমার পাঠাগারের বই সমূহ");
            search_layout_input.setVisibility(View.VISIBLE);
            url_for_book = "https://books.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=borrowBook";
            objectName = "borrowList";
            // Passes the same URL just stored in url_for_book; pagenumber is still 1 here.
            getRequestList("https://books.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=borrowBook", pagenumber, categoryId);
        }
        if (name.equals("purchased")) {
            left_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("আমার কেনা বই সমূহ");
            search_layout_input.setVisibility(View.VISIBLE);
            url_for_book = "https://books.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=purchaseBook";
            objectName = "purchaseList";
            getRequestList("https://books.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=purchaseBook", pagenumber, categoryId);
        }
        if (name.equals("audio")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://books.example/catalog/vt21/library.php?get=audioCatlist";
            url_for_book = "https://books.example/catalog/vt21/library.php?get=audioBookAll";
            objectName = "audioBooks";
            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }
        if (name.equals("newBook")) {
            left_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("নতুন বই সমুহ");
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_book = "https://books.example/catalog/vt21/library.php?get=allNew";
            objectName = "newbook";
            getRequestList("https://books.example/catalog/vt21/library.php?get=allNew", pagenumber, categoryId);
        }
        if (name.equals("free")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://books.example/catalog/vt21/freebook.php?get=FBcatlist";
            url_for_book = "https://books.example/catalog/vt21/freebook.php?get=FBbookbyCat";
            objectName = "categoryBooks";
            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }
        if (name.equals("premium")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://books.example/catalog/vt21/premium.php?get=PBcatlist";
            url_for_book = "https://books.example/catalog/vt21/premium.php?get=PBbookbyCat";
            objectName = "categoryBooks";
            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }
        if (name.equals("category")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://books.example/catalog/vt21/library.php?get=digiLibCat";
            url_for_book = "https://www.books.example/catalog/vt21/library.php?get=disiallCat";
            objectName = "categoryBooks";
            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }
        if (name.equals("home")) {
            // Home opens on a category chosen by the caller, so its id, title and strip position
            // come from the intent rather than from a tap.
            position = getIntent().getIntExtra("position", -1);
            categoryId = getIntent().getStringExtra("categoryId");
            String title = getIntent().getStringExtra("title");
            left_right.setVisibility(View.GONE);
            tv_title.setText(title);
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://books.example/catalog/vt21/library.php?get=digiLibCat";
            url_for_book = "https://www.books.example/catalog/vt21/library.php?get=disiallCat";
            objectName = "categoryBooks";
            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }
        if (name.equals("writer")){
            left_right.setVisibility(View.GONE);
            String writer_name = getIntent().getStringExtra("writer_name");
            // The writer id is stored in categoryId and sent as witerId by getParams.
            categoryId = getIntent().getStringExtra("id");
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(writer_name);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_book = "https://www.books.example/catalog/vt21/library.php?get=disiallWriter";
            objectName = "writerBooks";
            getRequestList("https://www.books.example/catalog/vt21/library.php?get=disiallWriter", pagenumber, categoryId);
        }
        if (name.equals("publisher")){
            left_right.setVisibility(View.GONE);
            String publisherName = getIntent().getStringExtra("publisher_name");
            // The publisher id is stored in categoryId and sent as publisher_id by getParams.
            categoryId = getIntent().getStringExtra("id");
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(publisherName);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_book = "https://books.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=bookbypublishers";
            objectName = "publisherBooks";
            getRequestList("https://books.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=bookbypublishers", pagenumber, categoryId);
        }
    }

    /**
     * Binds the views, sets a three-column grid for books and a horizontal linear list for
     * categories, and reads the user id and feed name. It also creates the request queue used by
     * every request here.
     */
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        horizontal_recyclerView_all = findViewById(R.id.horizontal_recyclerView_all);
        horizontal_recyclerView_all.setHasFixedSize(true);
        horizontal_recyclerView_all.setLayoutManager(new LinearLayoutManager(CommonLibraryActivity.this, LinearLayoutManager.HORIZONTAL, false));
        search_layout_input = findViewById(R.id.search_layout_input);
        search_input = findViewById(R.id.search_input);
        search_layout_click = findViewById(R.id.search_layout_click);
        recyclerview_for_all = findViewById(R.id.recyclerview_for_all);
        recyclerview_for_all.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(CommonLibraryActivity.this, 3);
        recyclerview_for_all.setLayoutManager(layoutManager);

        user_id = OptionsUtils.getStringPrefs(CommonLibraryActivity.this, "USER_ID", "");
        name = getIntent().getStringExtra("name");
        requestQueue = Volley.newRequestQueue(this);

        swipeRefreshLayout = findViewById(R.id.swipelayout);
            // Resources.getColor(int, Theme) exists only from API 23, so older devices keep the
            // default refresh colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.purple_700, null));
            }
        left_right = findViewById(R.id.left_right);
    }

    /**
     * Hides the keyboard only when the focused view is an EditText; otherwise it does nothing.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inm.hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
    }
}
