/*
 * Shows the digital library home screen as one vertical RecyclerView of sections, built from a
 * single POST request that sends the stored user id. The JSON reply holds new books, categories,
 * writers and audio books, plus borrowed books when a user is signed in. loadData empties every
 * list, sends the request, and appends one LibraryPageModel per section to homePages in a fixed
 * order; the first four sections are each followed by a type-9 entry, and LibraryPageAdapter draws
 * that shared list. onCreate and a swipe refresh both call loadData, so every load rebuilds the
 * page from scratch. Writers are kept in the static Constants.itemWriterLists instead of a field
 * of this activity.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.BookAdapter.LibraryPageAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;
import com.elreno.ebook.boighor.Model.LibraryPageModel;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Profile.ProfileActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.Constants;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitalLibraryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    ImageButton back;
    ProgressBar progressBar_home;
    RecyclerView recyclerView;
    LibraryPageAdapter adapter;
    /**
     * Ordered section list handed to the adapter at construction; it is changed only in place with
     * clear and add, followed by notifyDataSetChanged.
     */
    List<LibraryPageModel> homePages = new ArrayList<>();
    /**
     * Per-section item lists, each emptied at the start of a load and then filled from its own
     * JSON array before being wrapped in a section model.
     */
    List<ItemBoighor> itemNewBookList = new ArrayList<>();
    List<ItemCategory> itemCategoryList = new ArrayList<>();
    List<ItemBoighor> itemRecommendedBookList = new ArrayList<>();
    List<ItemBoighor> itemAudioList = new ArrayList<>();
    RoundedImageView circleImageView;
    EditText input_search;
    List<ItemBoighor> itemBorrowList = new ArrayList<>();
    /**
     * Read once in onCreate from the USER_ID preference; an empty string counts as not signed in,
     * which skips the borrowed-books section, and it is still sent as the user_id parameter.
     */
    String user_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_library);

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });
        progressBar_home = findViewById(R.id.spin_kit);
        // The SpinKit Wave drawable replaces the default indeterminate spinner; the bar stays
        // visible until a response or error callback hides it.
        Wave wave = new Wave();
        progressBar_home.setIndeterminateDrawable(wave);
        // Must be set before loadData runs, because both getParams and the borrow checks read it.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        swipeRefreshLayout = findViewById(R.id.relLayout1);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.digital_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with an empty list, and sections appear only once the response has
        // been parsed.
        adapter = new LibraryPageAdapter(this, homePages);
        recyclerView.setAdapter(adapter);

        circleImageView = findViewById(R.id.circleImageView);
        String profile = OptionsUtils.getStringPrefs(this, "IMAGE", "");

        // An empty IMAGE preference shows the bundled logo; otherwise Picasso loads the stored
        // image URL and shows a placeholder while it loads.
        if (profile.equals("")) {
            this.circleImageView.setImageResource(R.drawable.logo);
        } else {
            Picasso.get()
                    .load(profile)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.logo)
                    .into(circleImageView);
        }

        input_search = findViewById(R.id.input_search);
        // The search field works as a button: tapping it opens SearchLibraryActivity, and
        // overridePendingTransition(0, 0) turns off the transition animation.
        input_search.setOnClickListener(view -> {
            startActivity(new Intent(this, SearchLibraryActivity.class));
            overridePendingTransition(0, 0);
        });


        // On a fresh create the list is already empty, and loadData clears it again anyway.
        if (homePages != null) {
            homePages.clear();
        }

        circleImageView.setOnClickListener(view -> {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
            CustomIntent.customType(this, "left-to-right");

        });
        loadData();
    }

    /**
     * Rebuilds the whole page: it clears all section lists, including the shared writer list,
     * queues one POST request, and in the response callback parses the arrays in a fixed order
     * (new books, categories, writers, audio, then borrowed), adding each section as soon as its
     * array is read.
     */
    private void loadData() {
        homePages.clear();
        itemAudioList.clear();
        itemBorrowList.clear();
        itemCategoryList.clear();
        itemRecommendedBookList.clear();
        itemNewBookList.clear();
        // This list is static and shared, so any code reading Constants.itemWriterLists sees it
        // empty until the response refills it.
        Constants.itemWriterLists.clear();
        // A new Volley queue is created on every load, including each swipe refresh.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://ebook.example/catalog/vt21/library.php?get=disiLibAll", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored, so nothing is parsed and no section is added.
                if (!response.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(response);

                        // getJSONArray throws JSONException when a key is missing, which jumps to
                        // the catch block; sections added before that point stay on screen. For
                        // example, a reply without "writerlist" still shows new books and
                        // categories.
                        JSONArray jsonArray_newBook = object.getJSONArray("newbook");
                        for (int i = 0; i < jsonArray_newBook.length(); i++) {
                            JSONObject json = jsonArray_newBook.getJSONObject(i);

                            ItemBoighor itemNew = new ItemBoighor();
                            // optString yields an empty string and optBoolean yields false for
                            // missing fields, so an incomplete entry still becomes an item instead
                            // of aborting the parse.
                            itemNew.setId(json.optString("id"));
                            itemNew.setName_bn(json.optString("name_bn"));
                            itemNew.setWriter_bn(json.optString("writer_bn"));
                            itemNew.setPrice_bdt(json.optString("price_bdt"));
                            itemNew.setIs_new(json.optBoolean("is_new"));
                            itemNew.setHas_audio(json.optBoolean("has_audio"));
                            itemNew.setIs_borrow(json.optBoolean("is_borrow"));
                            itemNew.setPurchase(json.optBoolean("purchase"));
                            itemNew.setImage(json.optString("image"));
                            itemNew.setBook_code(json.optString("book_code"));

                            itemNewBookList.add(itemNew);
                        }
                        // Page type 9 is the divider between sections
                        homePages.add(new LibraryPageModel(2, getString(R.string.new_book), 1, 1, itemNewBookList));
                        homePages.add(new LibraryPageModel(9, 1));
                        adapter.notifyDataSetChanged();


                        // Categories become the type-3 section, titled with the category string.
                        JSONArray jsonArray_Category = object.getJSONArray("categorylist");
                        for (int i = 0; i < jsonArray_Category.length(); i++) {
                            JSONObject json = jsonArray_Category.getJSONObject(i);

                            ItemCategory itemCategory = new ItemCategory();
                            itemCategory.setId(json.optString("id"));
                            itemCategory.setName_bn(json.optString("name_bn"));
                            itemCategory.setBookCount(json.optString("bookCount"));
                            itemCategory.setIcon(json.optString("icon"));
                            itemCategoryList.add(itemCategory);
                        }
                        homePages.add(new LibraryPageModel(3, getString(R.string.category), itemCategoryList));
                        homePages.add(new LibraryPageModel(9, 1));
                        adapter.notifyDataSetChanged();


                        // Writers go into the static Constants list, and that same list object is
                        // passed to the type-4 section.
                        JSONArray jsonArray_Writer = object.getJSONArray("writerlist");
                        for (int i = 0; i < jsonArray_Writer.length(); i++) {
                            JSONObject json = jsonArray_Writer.getJSONObject(i);

                            ItemWriter itemWriter = new ItemWriter();
                            itemWriter.setId(json.optString("id"));
                            itemWriter.setName_bn(json.optString("name_bn"));
                            itemWriter.setName_en(json.optString("name_en"));
                            itemWriter.setBookCount(json.optString("bookCount"));
                            itemWriter.setImage(json.optString("image"));
                            Constants.itemWriterLists.add(itemWriter);
                        }
                        homePages.add(new LibraryPageModel(4, Constants.itemWriterLists, 1, getString(R.string.writer)));
                        homePages.add(new LibraryPageModel(9, 1));
                        adapter.notifyDataSetChanged();

                        // Audio books become the type-5 section, using the same per-item fields as
                        // new books.
                        JSONArray jsonArray_audio = object.getJSONArray("audioBook");
                        for (int i = 0; i < jsonArray_audio.length(); i++) {
                            JSONObject json = jsonArray_audio.getJSONObject(i);

                            ItemBoighor itemAudio = new ItemBoighor();
                            itemAudio.setId(json.optString("id"));
                            itemAudio.setName_bn(json.optString("name_bn"));
                            itemAudio.setWriter_bn(json.optString("writer_bn"));
                            itemAudio.setPrice_bdt(json.optString("price_bdt"));
                            itemAudio.setIs_new(json.optBoolean("is_new"));
                            itemAudio.setHas_audio(json.optBoolean("has_audio"));
                            itemAudio.setIs_borrow(json.optBoolean("is_borrow"));
                            itemAudio.setPurchase(json.optBoolean("purchase"));
                            itemAudio.setImage(json.optString("image"));
                            itemAudio.setBook_code(json.optString("book_code"));
                            itemAudioList.add(itemAudio);
                        }
                        homePages.add(new LibraryPageModel(5, 1, 1, 1, getString(R.string.audio_book), itemAudioList));
                        homePages.add(new LibraryPageModel(9, 1));
                        adapter.notifyDataSetChanged();

                        // The borrowbook array is read only for a signed-in user, so an anonymous
                        // reply may leave out that key without reaching the catch block.
                        if (!user_id.equals("")) {
                            JSONArray jsonArray_borrow = object.getJSONArray("borrowbook");
                            for (int i = 0; i < jsonArray_borrow.length(); i++) {
                                JSONObject json = jsonArray_borrow.getJSONObject(i);

                                ItemBoighor itemBorrow = new ItemBoighor();
                                itemBorrow.setId(json.optString("id"));
                                itemBorrow.setName_en(json.optString("name_en"));
                                itemBorrow.setName_bn(json.optString("name_bn"));
                                itemBorrow.setWriter_bn(json.optString("writer_bn"));
                                itemBorrow.setPrice_bdt(json.optString("price_bdt"));
                                itemBorrow.setIs_new(json.optBoolean("is_new"));
                                itemBorrow.setHas_audio(json.optBoolean("has_audio"));
                                itemBorrow.setIs_borrow(json.optBoolean("is_borrow"));
                                itemBorrow.setPurchase(json.optBoolean("purchase"));
                                itemBorrow.setImage(json.optString("image"));
                                itemBorrow.setBook_code(json.optString("book_code"));
                                itemBorrowList.add(itemBorrow);

                            }
                        }

                        // The borrowed section is added only when at least one item was parsed,
                        // and no divider follows it. For example, user id "42" with an empty
                        // borrowbook array ends the page at the divider after the audio section.
                        if (!user_id.equals("") && itemBorrowList.size() != 0) {
                            homePages.add(new LibraryPageModel(8, 1, getString(R.string.library_book), itemBorrowList));
                            adapter.notifyDataSetChanged();
                        }

                        // Success path: hide the loading spinner and stop the pull-to-refresh
                        // indicator so both end states match.
                        progressBar_home.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar_home.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(DigitalLibraryActivity.this, getString(R.string.arse_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both indicators are stopped first, whatever the error type.
                progressBar_home.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                String message = null;
                // NetworkError, AuthFailureError and TimeoutError all share one connection
                // message, while ServerError and ParseError each get their own message.
                if (error instanceof NetworkError) {
                    message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                } else if (error instanceof ServerError) {
                    message = getString(R.string.server_not_found);
                } else if (error instanceof AuthFailureError) {
                    message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                } else if (error instanceof ParseError) {
                    message = getString(R.string.arse_error);
                } else if (error instanceof TimeoutError) {
                    message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                }
                Toast.makeText(DigitalLibraryActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The request body is a form with the single field user_id, taken from the value
                // read in onCreate.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }
        };

        // 30 s timeout; retry() rethrows, so a failed request is not retried
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may take up to 30000 ms before Volley reports a TimeoutError.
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
        // Adding the request to the queue starts it in the background, and Volley delivers both
        // listeners on the main thread, where the views are updated.
        queue.add(stringRequest);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if (homePages != null) {
            homePages.clear();
            itemAudioList.clear();
            itemBorrowList.clear();
            itemCategoryList.clear();
            itemRecommendedBookList.clear();
            itemNewBookList.clear();
            adapter.notifyDataSetChanged();
        }
        loadData();
    }

    @Override
    public void onBackPressed() {
        finish();
        Constants.from = "main";
        super.onBackPressed();
    }
}
