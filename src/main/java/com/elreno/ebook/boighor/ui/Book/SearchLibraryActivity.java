/*
 * Lets the user search the library catalog in two ways. In free-text search, each edit of the
 * input box posts the text to the server and lists the books that come back. In group search, a
 * category, writer and publisher picked from autocomplete fields in a dialog are handed to
 * GroupLibrarySearchActivity. onCreate wires the views and starts loadData, which fills the three
 * autocomplete lists and enables the group search button only once they have loaded. Both network
 * paths go through setPolicy, which sets the retry policy and queues the request, and showMessage
 * reports failures as a toast.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

public class SearchLibraryActivity extends BaseActivity {

    ImageView btn_group_search;
    ConstraintLayout container;
    SearchAdapter adapter;
    /**
     * Rows shown in the results. The same list object is also the Volley tag of every text-search
     * request, so cancelAll can find pending searches by it.
     */
    List<ItemSearch> itemSearchList = new ArrayList<>();
    AutoCompleteTextView spinner_category, spinner_author, spinner_publisher;

    List<ItemEmployee> categoryList = new ArrayList<>();
    List<ItemEmployee> writerList = new ArrayList<>();
    List<ItemEmployee> publisherList = new ArrayList<>();

    RecyclerView recyclerView;


    /**
     * Set to 1 by the watcher after each search is sent and to 2 once a response is parsed. filter
     * reads it before the watcher resets it, so a search that follows a completed one starts from
     * an empty list.
     */
    int searchState;

    RequestQueue requestQueue;
    LottieAnimationView boighor_search_engine;

    ProgressBar progressBar;
    ImageButton btn_previous_item;
    /**
     * Ids chosen in the group search dialog. They stay empty strings until a row is picked, and
     * nothing resets them, so each dialog opening keeps the previous picks.
     */
    String categoryId = "", writerId = "", publisherId = "";
    /**
     * Kept so onPause can dismiss the dialog that was shown last.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_library);

        container = findViewById(R.id.container);
        btn_previous_item = findViewById(R.id.btn_previous_item);
        btn_previous_item.setOnClickListener(view12 -> {
            overridePendingTransition(0, 0);
            finish();
        });
        boighor_search_engine = findViewById(R.id.boighor_search_engine);
        btn_group_search = findViewById(R.id.btn_group_search);
        EditText editText = findViewById(R.id.search_input);

        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        recyclerView = findViewById(R.id.search_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestQueue = Volley.newRequestQueue(this);


        //group search dialog
        View view = LayoutInflater.from(this).inflate(R.layout.library_group_search_layout, container, false);
        // The view is inflated once and reused by every dialog, so loadData can fill these three
        // fields before any dialog is shown.
        spinner_category = view.findViewById(R.id.spinner_category);
        spinner_author = view.findViewById(R.id.spinner_author);
        spinner_publisher = view.findViewById(R.id.spinner_publisher);


        //load data
        loadData();

        // Every keystroke empties the results and hides the empty-state animation, then sends a
        // new search; the response decides whether the animation comes back.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                itemSearchList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                boighor_search_engine.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                filter(s.toString());
                searchState = 1;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs right after filter has queued its request, and Volley delivers the
                // response later on the main thread, so the new rows are added after this clear.
                itemSearchList.clear();
            }
        });

        btn_group_search.setOnClickListener(view1 -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(SearchLibraryActivity.this);

            builder.setCancelable(false);
            builder.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_register, getTheme()));

            builder.setTitle(R.string.group_search);
            builder.setMessage(R.string.group_search_title);

            // The listeners are set again on each opening. Picking a row stores that item's id and
            // closes the keyboard.
            spinner_category.setOnItemClickListener((parent, view11, position, id) -> {
                categoryId = ((ItemEmployee) parent.getItemAtPosition(position)).getId();
                hideSoftKeyboard();
            });

            spinner_author.setOnItemClickListener((parent, view111, position, id) -> {
                writerId = ((ItemEmployee) parent.getItemAtPosition(position)).getId();
                hideSoftKeyboard();
            });

            spinner_publisher.setOnItemClickListener((parent, view1111, position, id) -> {
                publisherId = ((ItemEmployee) parent.getItemAtPosition(position)).getId();
                hideSoftKeyboard();
            });

            // Ids the user never picked are sent as empty strings.
            builder.setPositiveButton(R.string.search, (dialogInterface, i) -> {
                Intent it = new Intent(this, GroupLibrarySearchActivity.class);
                it.putExtra("categoryId", categoryId);
                it.putExtra("writerId", writerId);
                it.putExtra("publisherId", publisherId);
                startActivity(it);
                CustomIntent.customType(this, "left-to-right");
            });
            builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());

            // After the first opening, the reused view is still attached to the previous dialog.
            // Android refuses to add a view that already has a parent, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            builder.setView(view);

            dialog = builder.create();
            dialog.show();
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open group search dialog when the activity leaves the foreground; the picked
        // ids stay as they were.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Fetches the category, writer and publisher lists in one GET. Group search stays disabled and
     * the progress bar stays visible until all three lists are bound to their autocomplete fields.
     */
    private void loadData() {
        boighor_search_engine.setVisibility(View.GONE);
        btn_group_search.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, "https://library.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=searchList", s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Each entry keeps its id, with name_en as its display name. The publisher array
                // is read under a key with a capital L, unlike the other two keys.
                JSONArray categoryArray = jsonObject.getJSONArray("categorylist");
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    ItemEmployee item = new ItemEmployee();
                    item.setId(categoryObject.getString("id"));
                    item.setName(categoryObject.getString("name_en"));
                    categoryList.add(item);
                }

                // ArrayAdapter shows each ItemEmployee by its toString() and filters the typed
                // text against it. The id comes back through getItemAtPosition in the click
                // listeners.
                ArrayAdapter<ItemEmployee> categoryAdapter = new ArrayAdapter<>
                        (this, R.layout.country_autocomplete_row, R.id.text_view_name, categoryList);
                spinner_category.setAdapter(categoryAdapter);

                JSONArray writerArray = jsonObject.getJSONArray("writerlist");
                for (int i = 0; i < writerArray.length(); i++) {
                    JSONObject writerObject = writerArray.getJSONObject(i);
                    ItemEmployee item = new ItemEmployee();
                    item.setId(writerObject.getString("id"));
                    item.setName(writerObject.getString("name_en"));
                    writerList.add(item);
                }

                ArrayAdapter<ItemEmployee> writerAdapter = new ArrayAdapter<>
                        (this, R.layout.country_autocomplete_row, R.id.text_view_name, writerList);
                spinner_author.setAdapter(writerAdapter);

                JSONArray publisherArray = jsonObject.getJSONArray("publisherList");
                for (int i = 0; i < publisherArray.length(); i++) {
                    JSONObject publisherObject = publisherArray.getJSONObject(i);
                    ItemEmployee item = new ItemEmployee();
                    item.setId(publisherObject.getString("id"));
                    item.setName(publisherObject.getString("name_en"));
                    publisherList.add(item);
                }

                ArrayAdapter<ItemEmployee> publisherAdapter = new ArrayAdapter<>
                        (this, R.layout.country_autocomplete_row, R.id.text_view_name, publisherList);
                spinner_publisher.setAdapter(publisherAdapter);

                // Reached only when all three arrays parse. A JSONException skips these steps,
                // which leaves the progress bar shown and group search disabled.
                progressBar.setVisibility(View.GONE);
                btn_group_search.setEnabled(true);
                boighor_search_engine.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, volleyError -> showMessage(volleyError));

        setPolicy(request);

    }

    /**
     * Posts the typed text as the name parameter and appends each returned book, with its id and
     * name, to itemSearchList.
     */
    private void filter(String text) {
        if (searchState == 2) {
            itemSearchList.clear();
        }
        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, "https://library.example/catalog/vt21/library.php?get=search", s -> {
            try {

                JSONObject jsonObject = new JSONObject(s);
                JSONArray array = jsonObject.getJSONArray("searchResult");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ItemSearch book = new ItemSearch();
                    book.setId(object.optString("id"));
                    book.setBook_name(object.optString("book_name"));
                    itemSearchList.add(book);
                }
                // A new adapter is built over the shared list on every response, replacing the one
                // the watcher notifies.
                adapter = new SearchAdapter(this, itemSearchList, "library");
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
                // The search animation doubles as the empty-state view: it is shown only when the
                // response yielded no rows.
                if (itemSearchList.size() > 0) {
                    boighor_search_engine.setVisibility(View.GONE);
                } else {
                    boighor_search_engine.setVisibility(View.VISIBLE);
                }
                searchState = 2;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, this::showMessage) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", text);
                return params;
            }
        };
        // Only the answer for the latest text is shown.
        requestQueue.cancelAll(itemSearchList);
        // Tagging with the list object means the next call's cancelAll drops this request if it
        // has not been delivered yet.
        request.setTag(itemSearchList);
        setPolicy(request);
    }

    /**
     * Hides the progress bar and toasts a message chosen by the Volley error subclass.
     */
    private void showMessage(VolleyError volleyError) {
        progressBar.setVisibility(View.GONE);
        String message = null;
        // Network, auth-failure and timeout errors all share one message resource, while server
        // and parse errors each have their own.
        if (volleyError instanceof NetworkError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (volleyError instanceof ServerError) {
            message = getString(R.string.server_not_found);
        } else if (volleyError instanceof AuthFailureError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (volleyError instanceof ParseError) {
            message = getString(R.string.arse_error);
        } else if (volleyError instanceof TimeoutError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        }
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Applies one fixed retry policy and queues the request; both loadData and filter rely on this
     * to actually send.
     */
    private void setPolicy(StringRequest request) {
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may take 40000 ms, that is 40 seconds, before it times out.
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 40000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing makes the first timeout or retryable failure final, so a request is
                // tried once, whatever getCurrentRetryCount reports.
                throw error;
            }
        });
        requestQueue.add(request);
    }

    private void hideSoftKeyboard() {
        // Acts only when the focused view is an EditText, which includes the autocomplete fields
        // in the dialog.
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
    }


}
