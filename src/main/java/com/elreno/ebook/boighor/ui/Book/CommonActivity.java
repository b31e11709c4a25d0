/*
 * Shows a paged, three-column grid of books fetched with Volley for one list kind, chosen by the
 * "name" intent extra: category, home, writer, publisher, free, premium, audio, new, borrowed or
 * purchased. onCreate binds the views, then checkCondition picks the endpoint URLs and response
 * key and requests the first page; category-style kinds also load a horizontal strip of
 * categories. Category taps, the next and previous buttons and pull-to-refresh reset the paging
 * fields and request page 1, while scrolling to the bottom requests the following page. Responses
 * append to the shared commonList, which the grid adapter and the search filter read, and the
 * selected strip entry is kept in the static Constants.index.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.annotation.SuppressLint;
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

@SuppressWarnings("ALL")
public class CommonActivity extends BaseActivity {
    TextView tv_title;
    ImageButton btn_back_category;
    RecyclerView horizontal_recyclerView_all, recyclerview_for_all;
    ProgressBar progressBar;
    ImageButton btn_next, btn_previous;
    ConstraintLayout search_layout_click, search_layout_input, left_right;
    EditText search_layout_click1, search_input;
    /**
     * Books shown in the grid. Each response appends to it, and page 1 loads are preceded by a
     * clear. The same list object is also the Volley tag for book requests, so cancelAll with it
     * drops any earlier book request still queued.
     */
    List<ItemBoighor> commonList = new ArrayList<>();
    /**
     * Strip entries. Index 0 is the inserted entry with an empty id, and positions here are the
     * values stored in Constants.index by taps and by the next and previous buttons.
     */
    List<ItemCategory> itemCategoryList = new ArrayList<>();
    ItemBoighorAdapter adapter;
    ItemCategoryDetailAdapter itemCategoryDetailAdapter;
    ItemAudioCategoryAdapter categoryAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Parse holders kept as fields; each response overwrites them and only the running loop reads
     * them.
     */
    JSONArray newBookJson, categoryJson;
    RequestQueue requestQueue;
    /**
     * Also overwritten on every response, by the book and category parsers alike.
     */
    JSONObject result, newObj, cateObj;
    RecyclerView.LayoutManager layoutManager;
    /**
     * pagenumber is the last page requested; the other three are refilled from the grid layout
     * manager on each downward scroll. Every category switch puts them back to page 1 and zero.
     */
    int pagenumber = 1, visibleitemcount = 0, totalitemcount = 0, pastvisibleitems = 0;
    boolean loading = true;
    /**
     * Sent as catid, writer_id or publisher_id depending on the kind. The empty default is what
     * goes out until a strip tap or the intent sets it.
     */
    String categoryId = "";
    String url_for_category, url_for_book;
    String name;
    String user_id;
    /**
     * For the home kind only, the "position" intent extra, or -1 when absent. It is passed to the
     * strip adapter as position + 1 and scrolled to as position + 2.
     */
    int position;
    /**
     * Key of the JSON array read from each book response, set per kind in checkCondition, for
     * example "borrowList" for borrow.
     */
    String objectName;

    /**
     * Order matters here. initView reads the name extra and binds the views that checkCondition
     * uses, and checkCondition then queues the first requests. The progress bar, buttons and grid
     * adapter are bound afterwards. This works because Volley delivers responses on the main
     * thread, and that thread only runs them after onCreate returns.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        initView();
        checkCondition();
        getSearchResult();

        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        progressBar.setVisibility(View.VISIBLE);

        btn_back_category = findViewById(R.id.btn_back);
        btn_back_category.setOnClickListener(v -> {
            CustomIntent.customType(CommonActivity.this, "right-to-left");
            finish();
            hideSoftKeyboard();
        });
        btn_next = findViewById(R.id.btn_next_item);
        btn_previous = findViewById(R.id.btn_previous_item);
        search_layout_click1 = findViewById(R.id.search_layout_click1);
        // Tapping the search box opens SearchActivity with no transition animation, rather than
        // filtering in place.
        search_layout_click1.setOnClickListener(v -> {
            Intent intent = new Intent(CommonActivity.this, SearchActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        });

        // The adapter is built on commonList itself, so notifyDataSetChanged after each list edit
        // is what redraws the grid.
        adapter = new ItemBoighorAdapter(this, commonList, "main");
        recyclerview_for_all.setAdapter(adapter);

        // Previous starts hidden. Next stays visible and hides itself on the first press past the
        // last entry.
        btn_previous.setVisibility(View.GONE);
        // Next moves Constants.index up by one and reloads page 1 for that entry. With 6 entries
        // at index 4, 4 < 5, so the index becomes 5 and entry 5 loads; pressing again at 5 fails
        // the test and hides next. The home branch keeps the title and notifies the detail
        // adapter, while the other branch sets the title and notifies the audio category adapter.
        btn_next.setOnClickListener(v -> {
            if (name.equals("home")) {
                int count = itemCategoryList.size();
                if (Constants.index < count - 1) {
                    btn_previous.setVisibility(View.VISIBLE);
                    Constants.index = Constants.index + 1;
                    itemCategoryDetailAdapter.notifyDataSetChanged();
                    horizontal_recyclerView_all.smoothScrollToPosition(Constants.index);
                    ItemCategory model = itemCategoryList.get(Constants.index);
                    categoryId = model.getId();
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    // The clear comes after the request is queued but still before its response
                    // runs, because the response is delivered on the main thread after this click
                    // handler returns.
                    getRequestList(url_for_book, 1, model.getId());
                    commonList.clear();
                    adapter.notifyDataSetChanged();

                } else {
                    btn_next.setVisibility(View.GONE);
                }
            } else {
                int count = itemCategoryList.size();
                if (Constants.index < count - 1) {
                    btn_previous.setVisibility(View.VISIBLE);
                    Constants.index = Constants.index + 1;
                    categoryAdapter.notifyDataSetChanged();
                    horizontal_recyclerView_all.smoothScrollToPosition(Constants.index);
                    tv_title.setText(itemCategoryList.get(Constants.index).getName_bn());


                    ItemCategory model = itemCategoryList.get(Constants.index);
                    categoryId = model.getId();
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    getRequestList(url_for_book, 1, model.getId());
                    commonList.clear();
                    adapter.notifyDataSetChanged();

                } else {
                    btn_next.setVisibility(View.GONE);
                }
            }
        });
        // Previous mirrors next. At index 1 it moves to 0 and loads entry 0, and pressing at 0
        // hides previous; every move shows next again.
        btn_previous.setOnClickListener(v -> {

            if (name.equals("home")) {
                if (Constants.index > 0) {
                    btn_next.setVisibility(View.VISIBLE);
                    Constants.index = Constants.index - 1;
                    itemCategoryDetailAdapter.notifyDataSetChanged();
                    horizontal_recyclerView_all.smoothScrollToPosition(Constants.index);
                    ItemCategory model = itemCategoryList.get(Constants.index);
                    categoryId = model.getId();
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    getRequestList(url_for_book, 1, model.getId());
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


                    ItemCategory model = itemCategoryList.get(Constants.index);
                    categoryId = model.getId();
                    pagenumber = 1;
                    visibleitemcount = 0;
                    totalitemcount = 0;
                    pastvisibleitems = 0;
                    loading = true;
                    getRequestList(url_for_book, 1, model.getId());
                    commonList.clear();
                    adapter.notifyDataSetChanged();

                } else {
                    btn_previous.setVisibility(View.GONE);
                }
            }
        });

        search_layout_click.setOnClickListener(v -> {
            Intent intent = new Intent(CommonActivity.this, SearchActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        });

        // Refresh reloads page 1 of the current categoryId. The scroll counters are left as they
        // are and refilled on the next downward scroll.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            commonList.clear();
            adapter.notifyDataSetChanged();
            pagenumber = 1;
            loading = true;
            getRequestList(url_for_book, 1, categoryId);
        });

        // Only downward scrolls (dy > 0) are checked. The cast below relies on initView having
        // installed a GridLayoutManager.
        recyclerview_for_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    visibleitemcount = layoutManager.getChildCount();
                    totalitemcount = layoutManager.getItemCount();
                    pastvisibleitems = ((GridLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();

                    // The loading flag lets only one page request be in flight. It is cleared here
                    // and set again only by a response that leaves commonList non-empty, a failed
                    // request, or a refresh or category change. If nothing has loaded, scrolling
                    // stops asking for pages.
                    if (loading) {
                        // Bottom test, for example 30 items with 12 children on screen and the
                        // first visible at 18: 12 + 18 = 30 >= 30. In that case page pagenumber +
                        // 1 is requested, and the refresh spinner shows while it loads.
                        if ((visibleitemcount + pastvisibleitems) >= totalitemcount) {
                            swipeRefreshLayout.setRefreshing(true);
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
     * Posts one page request for the current kind and appends its items to commonList. Each array
     * element becomes an ItemBoighor through opt* reads, so a missing field yields an empty string
     * or false. pagenumber and loading are changed by the callbacks and the callers, not here.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void getRequestList(String url, int pageno, String catid) {

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {

                    swipeRefreshLayout.setRefreshing(false);

                    try {

                        result = new JSONObject(response);

                        // A response without the objectName array throws here. The catch only logs
                        // it, so the progress bar stays visible and the list is unchanged.
                        newBookJson = result.getJSONArray(objectName);

                        for (int i = 0; i < newBookJson.length(); i++) {
                            newObj = newBookJson.getJSONObject(i);

                            ItemBoighor dataModel = new ItemBoighor();

                            dataModel.setId(newObj.optString("id"));
                            dataModel.setName_en(newObj.optString("name_en"));
                            dataModel.setName_bn(newObj.optString("name_bn"));
                            dataModel.setWriter_bn(newObj.optString("writer_bn"));
                            dataModel.setPrice_bdt(newObj.optString("price_bdt"));
                            dataModel.setIs_new(newObj.optBoolean("is_new"));
                            dataModel.setHas_audio(newObj.optBoolean("has_audio"));
                            dataModel.setIs_borrow(newObj.optBoolean("is_borrow"));
                            dataModel.setPurchase(newObj.optBoolean("purchase"));
                            dataModel.setImage(newObj.optString("image"));
                            dataModel.setBook_code(newObj.optString("book_code"));
                            commonList.add(dataModel);
                        }

                        // The check covers the whole accumulated list, not only this page, so an
                        // empty later page after earlier items shows no toast.
                        if (commonList.isEmpty()) {
                            Toast.makeText(CommonActivity.this, getString(R.string.ar_kono_data_uplobdho_noy), Toast.LENGTH_LONG).show();
                        } else {
                            loading = true;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The failed page is asked for again by the next scroll.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    loading = true;
                    // Example: page 3 fails, pagenumber goes back to 2, and the next bottom scroll
                    // increments it to 3 again.
                    pagenumber = pageno - 1;
                    Toast.makeText(CommonActivity.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // user_id is an empty string when no USER_ID preference is stored.
                params.put("user_id", user_id);
                if (name.equals("audio") || name.equals("free") || name.equals("premium") || name.equals("category") || name.equals("home") || name.equals("library")) {
                    params.put("catid", catid);
                }
                if (name.equals("writer")) {
                    params.put("writer_id", catid);
                }
                if (name.equals("publisher")) {
                    params.put("publisher_id", catid);
                }
                params.put("p", String.valueOf(pageno));
                return params;
            }
        };

        // Each attempt times out after 30000 ms, and retry rethrows the error, so Volley makes no
        // second attempt and calls the error listener after the first failure.
        RetryPolicy retryPolicy = new RetryPolicy() {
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

        request.setRetryPolicy(retryPolicy);
        // Page 1 starts a new list: a page still pending for the old one is never delivered.
        if (pageno == 1) requestQueue.cancelAll(commonList);
        request.setTag(commonList);
        requestQueue.add(request);

    }

    /**
     * Loads the category strip with a GET, adds a leading entry, and installs the adapter for the
     * kind: ItemCategoryDetailAdapter for home, ItemAudioCategoryAdapter otherwise. The list is
     * cleared when the call is made, before any response. Each tap handler stores the tapped index
     * in Constants.index, sets the title and categoryId, resets paging, requests page 1 and shows
     * or hides next and previous for the new index.
     */
    private void getCategoryList() {

        itemCategoryList.clear();

        StringRequest request = new StringRequest(Request.Method.GET, url_for_category,
                response -> {

                    // An empty body is skipped silently, and the strip then gets no adapter.
                    if (!response.isEmpty()) {
                        try {
                            result = new JSONObject(response);
                            categoryJson = result.getJSONArray("categorylist");

                            for (int i = 0; i < categoryJson.length(); i++) {
                                cateObj = categoryJson.getJSONObject(i);
                                ItemCategory model = new ItemCategory();
                                model.setId(cateObj.optString("id"));
                                model.setName_bn(cateObj.optString("name_bn"));
                                itemCategoryList.add(model);
                            }

                            // Leading "all" entry with an empty id
                            itemCategoryList.add(0, new ItemCategory("", "সকল", "", ""));

                            if (name.equals("home")) {

                                // The third argument is the intent's position plus one, so
                                // position 2 passes 3.
                                itemCategoryDetailAdapter = new ItemCategoryDetailAdapter(this, itemCategoryList, (position + 1), category -> {
                                    Constants.index = itemCategoryList.indexOf(category);
                                    categoryId = category.getId();
                                    tv_title.setText(category.getName_bn());
                                    pagenumber = 1;
                                    visibleitemcount = 0;
                                    totalitemcount = 0;
                                    pastvisibleitems = 0;
                                    loading = true;

                                    getRequestList(url_for_book, 1, categoryId);
                                    commonList.clear();
                                    adapter.notifyDataSetChanged();

                                    itemCategoryDetailAdapter.notifyDataSetChanged();

                                    // Button rule: index 0 hides previous and the last index hides
                                    // next. With 5 entries, tapping index 4 gives 4 + 1 == 5, so
                                    // next hides.
                                    if (Constants.index == 0) {
                                        btn_previous.setVisibility(View.GONE);
                                    } else {
                                        btn_previous.setVisibility(View.VISIBLE);
                                    }


                                    if ((Constants.index + 1) == itemCategoryList.size()) {
                                        btn_next.setVisibility(View.GONE);
                                    } else {
                                        btn_next.setVisibility(View.VISIBLE);
                                    }

                                });
                                horizontal_recyclerView_all.setAdapter(itemCategoryDetailAdapter);
                                itemCategoryDetailAdapter.notifyDataSetChanged();

                            } else {
                                categoryAdapter = new ItemAudioCategoryAdapter(CommonActivity.this, itemCategoryList, category -> {
                                    Constants.index = itemCategoryList.indexOf(category);
                                    categoryId = category.getId();
                                    tv_title.setText(category.getName_bn());
                                    pagenumber = 1;
                                    visibleitemcount = 0;
                                    totalitemcount = 0;
                                    pastvisibleitems = 0;
                                    loading = true;

                                    getRequestList(url_for_book, 1, categoryId);
                                    commonList.clear();
                                    adapter.notifyDataSetChanged();

                                    categoryAdapter.notifyDataSetChanged();

                                    if (Constants.index == 0) {
                                        btn_previous.setVisibility(View.GONE);
                                    } else {
                                        btn_previous.setVisibility(View.VISIBLE);
                                    }


                                    if ((Constants.index + 1) == itemCategoryList.size()) {
                                        btn_next.setVisibility(View.GONE);
                                    } else {
                                        btn_next.setVisibility(View.VISIBLE);
                                    }
                                });
                                horizontal_recyclerView_all.setAdapter(categoryAdapter);
                                categoryAdapter.notifyDataSetChanged();
                            }

                            if (name.equals("home")) {
                                // After 200 ms on the main looper the strip scrolls to position +
                                // 2. With the default -1 from a missing extra, the target is item
                                // 1.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(() -> {

                                    if (itemCategoryList.size() > 0) {
                                        horizontal_recyclerView_all.smoothScrollToPosition(position + 2);
                                    }

                                }, 200);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> Toast.makeText(CommonActivity.this, String.valueOf(error), Toast.LENGTH_LONG).show());

        // Same single-attempt, 30000 ms policy as the book request. Category requests carry no
        // tag, so the page 1 cancelAll leaves them queued.
        RetryPolicy retryPolicy = new RetryPolicy() {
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

        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Live filter over the loaded books: every text change rebuilds the shown list from
     * commonList.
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
     * Case-insensitive substring match on the English name only. For example, "sea" matches "The
     * Sea", and an empty text matches every loaded book. The result goes to the adapter through
     * updateList, and this method only reads commonList.
     */
    private void filter(String text) {
        ArrayList<ItemBoighor> filteredList = new ArrayList<>();
        for (ItemBoighor item : commonList) {
            if (item.getName_en().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        adapter.updateList(filteredList);
    }

    /**
     * Configures one kind per name value: which views show, the title, the book URL, the response
     * key and, for strip kinds, the category URL, then requests the first page. The branches are
     * separate ifs but compare distinct names, so at most one runs, and an unmatched name sends no
     * request. Audio, free, premium, category and home also call getCategoryList before their
     * first book request.
     */
    @SuppressLint("SetTextI18n")
    private void checkCondition() {
        if (name.equals("borrow")) {
            left_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("আমার পাঠাগারের বই সমূহ");
            search_layout_input.setVisibility(View.VISIBLE);
            url_for_book = "https://ebook.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=borrowBook";
            objectName = "borrowList";

            // pagenumber is still 1 here and categoryId is the empty default, so this asks for
            // page 1 with no id.
            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("purchased")) {
            left_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("আমার কেনা বই সমূহ");
            search_layout_input.setVisibility(View.VISIBLE);
            url_for_book = "https://ebook.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=purchaseBook";
            objectName = "purchaseList";

            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("audio")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://ebook.example/catalog/vt21/details.php?get=audioCatlist";
            url_for_book = "https://ebook.example/catalog/vt21/details.php?get=audioBookAll";
            objectName = "audioBooks";

            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("newBook")) {
            left_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("নতুন বই সমুহ");
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_book = "https://ebook.example/catalog/vt21/details.php?get=allNew";
            objectName = "newbook";

            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("free")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://ebook.example/catalog/vt21/freebook.php?get=FBcatlist";
            url_for_book = "https://ebook.example/catalog/vt21/freebook.php?get=FBbookbyCat";
            objectName = "categoryBooks";

            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("premium")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://ebook.example/catalog/vt21/premium.php?get=PBcatlist";
            url_for_book = "https://ebook.example/catalog/vt21/premium.php?get=PBbookbyCat";
            objectName = "categoryBooks";

            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("category")) {
            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://ebook.example/catalog/vt21/details.php?get=catlist";
            url_for_book = "https://ebook.example/catalog/vt21/details.php?get=allCat";
            objectName = "categoryBooks";

            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("home")) {
            // Home takes its start entry from the intent: position for the strip, categoryId for
            // the first book page, and title for the heading.
            position = getIntent().getIntExtra("position", -1);
            categoryId = getIntent().getStringExtra("categoryId");

            String title = getIntent().getStringExtra("title");
            left_right.setVisibility(View.GONE);
            tv_title.setText(title);

            horizontal_recyclerView_all.setVisibility(View.VISIBLE);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_category = "https://ebook.example/catalog/vt21/details.php?get=catlist";
            url_for_book = "https://ebook.example/catalog/vt21/details.php?get=allCat";
            objectName = "categoryBooks";

            getCategoryList();
            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("writer")) {
            left_right.setVisibility(View.GONE);
            String title = getIntent().getStringExtra("writer_name");
            // The writer's id is kept in categoryId, which getParams sends as writer_id.
            categoryId = getIntent().getStringExtra("id");
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_book = "https://ebook.example/catalog/vt21/details.php?get=bookbywriter";
            objectName = "categoryBooks";

            getRequestList(url_for_book, pagenumber, categoryId);
        }

        if (name.equals("publisher")) {
            left_right.setVisibility(View.GONE);
            String title = getIntent().getStringExtra("publisher_name");
            // Likewise, the publisher's id is kept in categoryId and sent as publisher_id.
            categoryId = getIntent().getStringExtra("id");
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
            search_layout_click.setVisibility(View.VISIBLE);
            url_for_book = "https://ebook.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=bookbypublishers";
            objectName = "publisherBooks";

            getRequestList(url_for_book, pagenumber, categoryId);
        }
    }

    /**
     * Binds the views and shared objects that checkCondition needs, so it must run first. It also
     * reads the name extra, the stored USER_ID (an empty string when unset) and creates the one
     * RequestQueue that every request of this activity uses. The grid has three columns, and the
     * strip scrolls horizontally.
     */
    private void initView() {

        tv_title = findViewById(R.id.tv_title);
        horizontal_recyclerView_all = findViewById(R.id.horizontal_recyclerView_all);
        horizontal_recyclerView_all.setHasFixedSize(true);
        horizontal_recyclerView_all.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        search_layout_input = findViewById(R.id.search_layout_input);
        search_input = findViewById(R.id.search_input);

        search_layout_click = findViewById(R.id.search_layout_click);

        recyclerview_for_all = findViewById(R.id.recyclerview_for_all);
        recyclerview_for_all.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerview_for_all.setLayoutManager(layoutManager);

        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");

        name = getIntent().getStringExtra("name");
        requestQueue = Volley.newRequestQueue(this);
        swipeRefreshLayout = findViewById(R.id.swipelayout);

        // getColor with a theme argument exists from API 23 on, hence the version check. Below it
        // the refresh spinner keeps its default colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.purple_700, null));
        }

        left_right = findViewById(R.id.left_right);
    }

    /**
     * Acts only when the focused view is an EditText; otherwise the keyboard is left as it is.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
    }
}
