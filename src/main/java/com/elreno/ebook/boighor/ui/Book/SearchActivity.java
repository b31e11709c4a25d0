/*
 * Offers two ways to search the remote catalog. Free-text search posts the typed text on each
 * change and lists the results. Group search opens a dialog with four dropdown fields (category,
 * writer, publisher, education class). loadData fills those fields once at start from one request,
 * and the group button stays disabled until that succeeds. Picks are kept as ids and passed as
 * extras to GroupSearchActivity. Every request goes through one Volley queue via setPolicy, which
 * applies a 40 s single-attempt policy. searchState and the itemSearchList tag keep only the
 * newest text's results on screen.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.elreno.ebook.boighor.Adapter.BookAdapter.SearchAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemEmployee;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSearch;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    RecyclerView recyclerView;
    SearchAdapter adapter;
    /**
     * Result list for the free-text search; the same object serves as the request tag, so pending
     * searches can be cancelled by it.
     */
    List<ItemSearch> itemSearchList = new ArrayList<>();
    ProgressBar progressBar;
    RequestQueue requestQueue;
    AlertDialog dialog;
    ConstraintLayout container;
    ImageButton btn_previous_item;
    LottieAnimationView boighor_search_engine;
    ImageView btn_group_search;
    // 1 while typing, 2 once a search response has been shown
    int searchState;
    /**
     * Options for the group-search dropdowns, filled once by loadData.
     */
    List<ItemEmployee> categoryList = new ArrayList<>();
    List<ItemEmployee> writerList = new ArrayList<>();
    List<ItemEmployee> publisherList = new ArrayList<>();
    List<ItemEmployee> eduList = new ArrayList<>();
    AutoCompleteTextView spinner_category,spinner_author,spinner_publisher,spinner_eduId;
    /**
     * Ids picked in the dialog; they stay "" until a choice is made and are sent as they are.
     */
    String categoryId = "";
    String writerId = "";
    String publisherId = "";
    String eduId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        container = findViewById(R.id.container);
        btn_previous_item = findViewById(R.id.btn_previous_item);
        // Closes the screen with no transition animation.
        btn_previous_item.setOnClickListener(v -> {
            overridePendingTransition(0, 0);
            finish();
        });

        boighor_search_engine = findViewById(R.id.boighor_search_engine);
        btn_group_search = findViewById(R.id.btn_group_search);
        EditText search_view = findViewById(R.id.search_input);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        recyclerView = findViewById(R.id.search_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One queue for the whole activity; setPolicy adds to it and filter cancels on it.
        requestQueue = Volley.newRequestQueue(this);

        //GroupSearch View
        View view = LayoutInflater.from(this).inflate(R.layout.group_search_layout,container,false);
        // The dialog content is inflated once here and reused for every dialog opened later.
        spinner_category = view.findViewById(R.id.spinner_category);
        spinner_author = view.findViewById(R.id.spinner_author);
        spinner_publisher = view.findViewById(R.id.spinner_publisher);
        spinner_eduId = view.findViewById(R.id.spinner_eduId);
        // With TYPE_NULL the education field opens no soft keyboard, so it is picked from its
        // dropdown.
        spinner_eduId.setInputType(InputType.TYPE_NULL);
        // Started now so the dropdown options are ready before the group button is enabled.
        loadData();

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empties the shown results and hides the empty-state animation before each edit.
                itemSearchList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                boighor_search_engine.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change sends a search, even when the text becomes empty. searchState
                // becomes 1 at once, because the reply arrives later.
                filter(charSequence.toString());
                searchState = 1;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs right after onTextChanged, before any reply, so the list is empty when the
                // response appends to it.
                itemSearchList.clear();
            }
        });

        // A fresh dialog is built on each click, and the dropdown listeners are set again each
        // time.
        btn_group_search.setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setCancelable(false);
            builder.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.background_register,getTheme()));
            builder.setTitle(R.string.group_search);
            builder.setMessage(R.string.group_search_title);
            spinner_category.setOnItemClickListener((parent, view1, position, id) -> {
                ItemEmployee data = (ItemEmployee) parent.getItemAtPosition(position);
                categoryId = data.getId();
                // Picking an option closes the keyboard opened by the other three fields.
                hideSoftKeyboard();
            });
            spinner_author.setOnItemClickListener((parent, view1, position, id) -> {
                ItemEmployee data = (ItemEmployee) parent.getItemAtPosition(position);
                writerId = data.getId();
                hideSoftKeyboard();
            });
            spinner_publisher.setOnItemClickListener((parent, view1, position, id) -> {
                ItemEmployee data = (ItemEmployee) parent.getItemAtPosition(position);
                publisherId = data.getId();
                hideSoftKeyboard();
            });
            spinner_eduId.setOnItemClickListener((parent, view1, position, id) -> {
                ItemEmployee data = (ItemEmployee) parent.getItemAtPosition(position);
                eduId = data.getId();
                hideSoftKeyboard();
            });
            // Passes all four ids, including any still "", to the group search screen.
            builder.setPositiveButton(R.string.search,(dialog1, which) -> {
                Intent intent = new Intent(this,GroupSearchActivity.class);
                intent.putExtra("categoryId",categoryId);
                intent.putExtra("writerId",writerId);
                intent.putExtra("publisherId",publisherId);
                intent.putExtra("eduId",eduId);
                startActivity(intent);
                CustomIntent.customType(this, "left-to-right");
            });
            builder.setNegativeButton(R.string.cancel,(dialog1, which) -> {
                dialog1.dismiss();
            });
            // The reused view may still sit in the previous dialog's layout; Android refuses to
            // add a view that already has a parent, so it is detached first.
            if (view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            builder.setView(view);
            dialog = builder.create();
            dialog.show();
        });

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open group dialog when the screen pauses; the picked ids remain in the fields.
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Disables group search while one request fetches four arrays: "categorylist", "writerlist",
     * "publisherList" and "eduList". A missing array or field makes getString or getJSONArray
     * throw. The catch then leaves the later lists empty, the progress bar visible and the button
     * disabled.
     */
    private void loadData() {
        boighor_search_engine.setVisibility(View.GONE);
        btn_group_search.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, "https://books.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=searchList", response -> {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray jsonArray = object.getJSONArray("categorylist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    ItemEmployee itemCategory = new ItemEmployee();
                    itemCategory.setId(data.getString("id"));
                    itemCategory.setName(data.getString("name_en"));
                    categoryList.add(itemCategory);
                }
                // ArrayAdapter shows each item through its toString inside the text_view_name view
                // of the row layout.
                ArrayAdapter<ItemEmployee> categoryAdapter = new ArrayAdapter<ItemEmployee>(this,  R.layout.country_autocomplete_row, R.id.text_view_name, categoryList);
                spinner_category.setAdapter(categoryAdapter);

                JSONArray jsonArray2 = object.getJSONArray("writerlist");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject data = jsonArray2.getJSONObject(i);
                    ItemEmployee itemWriter = new ItemEmployee();
                    itemWriter.setId(data.getString("id"));
                    itemWriter.setName(data.getString("name_en"));
                    writerList.add(itemWriter);
                }
                ArrayAdapter<ItemEmployee> writeAdapter = new ArrayAdapter<ItemEmployee>(this,  R.layout.country_autocomplete_row, R.id.text_view_name, writerList);
                spinner_author.setAdapter(writeAdapter);

                JSONArray jsonArray3 = object.getJSONArray("publisherList");
                for (int i = 0; i < jsonArray3.length(); i++) {
                    JSONObject data = jsonArray3.getJSONObject(i);
                    ItemEmployee itemPublisher = new ItemEmployee();
                    itemPublisher.setId(data.getString("id"));
                    itemPublisher.setName(data.getString("name_en"));
                    publisherList.add(itemPublisher);
                }
                ArrayAdapter<ItemEmployee> publisherAdapter = new ArrayAdapter<ItemEmployee>(this,  R.layout.country_autocomplete_row, R.id.text_view_name, publisherList);
                spinner_publisher.setAdapter(publisherAdapter);

                JSONArray jsonArray4 = object.getJSONArray("eduList");
                for (int i = 0; i < jsonArray4.length(); i++) {
                    JSONObject data = jsonArray4.getJSONObject(i);
                    ItemEmployee itemEdu = new ItemEmployee();
                    itemEdu.setId(data.getString("id"));
                    // Education entries take their label from "class_name" rather than "name_en".
                    itemEdu.setName(data.getString("class_name"));
                    eduList.add(itemEdu);
                }
                ArrayAdapter<ItemEmployee> eduAdapter = new ArrayAdapter<ItemEmployee>(this,  R.layout.country_autocomplete_row, R.id.text_view_name, eduList);
                spinner_eduId.setAdapter(eduAdapter);

                progressBar.setVisibility(View.GONE);
                btn_group_search.setEnabled(true);
                boighor_search_engine.setVisibility(View.VISIBLE);
            } catch (JSONException e) {e.printStackTrace();}
        }, error -> showMessage(error));
        setPolicy(request);
    }

    /**
     * Posts the text and appends the returned id and name pairs to itemSearchList. Each reply
     * builds a new adapter over that list. Example: typing "a" clears the list, sends "a" with
     * searchState 1, then the reply adds its results and sets searchState to 2.
     */
    private void filter(String text) {
        // State 2 means an earlier reply is on screen, so it is removed before the next search.
        if(searchState == 2){
            itemSearchList.clear();
        }
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://books.example/catalog/vt21/view.php?get=search", response -> {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray jsonArray = object.getJSONArray("searchResult");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject result = jsonArray.getJSONObject(i);
                    ItemSearch itemSearch = new ItemSearch();
                    itemSearch.setId(result.optString("id"));
                    itemSearch.setBook_name(result.optString("book_name"));
                    itemSearchList.add(itemSearch);
                }
                adapter = new SearchAdapter(this, itemSearchList, "main");
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                // An empty result shows the search animation again in place of the list.
                if (itemSearchList.size() > 0) {
                    boighor_search_engine.setVisibility(View.GONE);
                }else{
                    boighor_search_engine.setVisibility(View.VISIBLE);
                }
                searchState = 2;
            } catch (JSONException e) {e.printStackTrace();}
        }, error -> showMessage(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", text);
                return params;
            }

        };
        // Only the answer for the latest text is shown.
        requestQueue.cancelAll(itemSearchList);
        // The tag is set after cancelAll, which matches requests by this same list object, so the
        // new request is not cancelled along with the old ones.
        request.setTag(itemSearchList);
        setPolicy(request);
    }

    /**
     * Maps the Volley error type to a message. Network, auth and timeout errors share the
     * connection message. Any other type leaves massage null, which the concatenation prints as
     * "null".
     */
    private void showMessage(VolleyError error) {
        String massage = null;
        if (error instanceof NetworkError) {
            massage = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ServerError) {
            massage = getString(R.string.server_not_found);
        } else if (error instanceof AuthFailureError) {
            massage = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ParseError) {
            massage = getString(R.string.arse_error);
        } else if (error instanceof TimeoutError) {
            massage = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        }
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, "" + massage, Toast.LENGTH_LONG).show();
    }
    private void setPolicy(StringRequest stringRequest) {
        // Each attempt may take 40 s; retry rethrows, so no request is repeated. Every request in
        // this screen is started only by the add below.
        final int MY_SOCKET_TIME_OUT = 40000;
        RetryPolicy mRetryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return MY_SOCKET_TIME_OUT;
            }
            @Override
            public int getCurrentRetryCount() {
                return MY_SOCKET_TIME_OUT;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        stringRequest.setRetryPolicy(mRetryPolicy);
        requestQueue.add(stringRequest);
    }
    /**
     * Hides the keyboard only when focus is an EditText, which includes the AutoCompleteTextView
     * dropdown fields.
     */
    private void hideSoftKeyboard() {
        if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
    }

}
