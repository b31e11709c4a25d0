/*
 * Shows the user's saved books from a local database, filling that database from the remote
 * catalog the first time the screen opens. onCreate sets up the list, data source and adapter.
 * While the "KEY_MY_BOOK" preference is still true it calls loadMyBook; otherwise it reads the
 * local store through refreshList. loadMyBook inserts each downloaded book, fetches its cover on a
 * background thread after each insert, clears the preference and schedules a reload.
 * itemMyBookList is the shared list behind the adapter, the refresh and the English-name search
 * filter. Subscriptions gather in compositeDisposable and are cleared in onStop.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.BookAdapter.MyBookAdapter;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.MyBook.ItemMyBook;
import com.elreno.ebook.boighor.Database.MyBook.LocalMyBookDataSource;
import com.elreno.ebook.boighor.Database.MyBook.MyBookDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.BottomNavigation;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Position of this screen in the bottom navigation menu; setupBottomNavigationView checks menu
     * item 1, the second item.
     */
    private static final int ACTIVITY_NUM = 1;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full unfiltered book set, owned here and handed to MyBookAdapter; refreshList replaces its
     * contents and filter only reads it.
     */
    List<ItemMyBook> itemMyBookList = new ArrayList<>();
    /**
     * Collects the database subscriptions so onStop can cancel them together.
     */
    CompositeDisposable compositeDisposable;
    MyBookDataSource myBookDataSource;
    MyBookAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book);
        setupBottomNavigationView();
        EditText search_view = findViewById(R.id.search_input);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        recyclerView = findViewById(R.id.mybook_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        swipeRefreshLayout = findViewById(R.id.refresh);
        recyclerView.setLayoutAnimation(controller);
        swipeRefreshLayout.setOnRefreshListener(this);
        //Database
        compositeDisposable = new CompositeDisposable();
        AppDatabase appDatabase = AppDatabase.getInstance(this);
        myBookDataSource = new LocalMyBookDataSource(appDatabase.myBookDao());
        adapter = new MyBookAdapter(this,itemMyBookList);
        // The preference defaults to true, so a first launch goes to the network; loadMyBook
        // writes false after a parsed response, and later launches read only the local database.
        if(OptionsUtils.getBooleanPref(this,"KEY_MY_BOOK",true)){
            if(isInternetOn()){
                loadMyBook();
            }else{
                // Offline on first run nothing is loaded and the preference stays true, so the
                // next launch tries the network again.
                Toast.makeText(this, "No internet connection and its need for only first time", Toast.LENGTH_LONG).show();
            }
        }else{
            refreshList();
        }
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs the filter on every keystroke, with the whole current text.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Builds a new list of books whose English name contains text, ignoring case, and gives it to
     * the adapter; itemMyBookList is untouched, so clearing the search brings every book back.
     * Example: "har" matches "Harry Potter"; empty text matches all books because contains("") is
     * true.
     */
    private void filter(String text) {
        ArrayList<ItemMyBook> arrayList = new ArrayList<>();
        for (ItemMyBook book : itemMyBookList){
            if (book.getName_en().toLowerCase().contains(text.toLowerCase())){
                arrayList.add(book);
            }

        }
        adapter.updateList(arrayList);
    }

    private void refreshList() {
        // Reads all books on an io thread and delivers them on the main thread, where the UI can
        // be touched.
        Disposable disposable = myBookDataSource.allMyBook()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myBooks -> {
                    itemMyBookList.clear();
                    itemMyBookList.addAll(myBooks);
                    // The adapter is only attached here, so the list stays empty until the first
                    // database result arrives.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Ends the spinner started by onRefresh or by loadMyBook.
                    swipeRefreshLayout.setRefreshing(false);
                });
        compositeDisposable.add(disposable);
        // Runs right after subscribing, before the asynchronous result arrives, so it reflects the
        // list as it is now.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the catalog once, stores each book locally, downloads the covers, then hands over to
     * refreshList.
     */
    private void loadMyBook() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The response must hold a "sampleBook" array. optString gives "" for missing fields, but
        // a missing writer_bn makes getString throw. That ends the loop and skips the rest of the
        // handler, so the preference is not saved.
        StringRequest request = new StringRequest(Request.Method.GET, "https://books.example/catalog/vt21/details.php?get=sample&auth_key=YOUR_AUTH_KEY", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("sampleBook");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject book_data = jsonArray.getJSONObject(i);
                    ItemMyBook book = new ItemMyBook();
                    book.setId(book_data.optString("id"));
                    book.setName_bn(book_data.optString("name_bn"));
                    book.setName_en(book_data.optString("name_en"));
                    book.setWriter_name(book_data.getString("writer_bn"));
                    book.setHas_audio(book_data.optBoolean("has_audio"));
                    book.setCode(book_data.optString("book_code"));
                    // The expiry text is fixed, and the date is the moment of download.
                    book.setExpire_date("Purchased");
                    book.setDate(Calendar.getInstance().getTime());


                    // Each book is inserted on its own. When its insert completes, a new plain
                    // thread downloads its cover; a failed insert shows a toast on the main
                    // thread.
                    compositeDisposable.add(myBookDataSource.insert(book)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> new Thread(()-> {
                                // Covers go under the app's private files directory; mkdirs also
                                // creates missing parent folders.
                                File path = new File(getFilesDir() + "/Boighor/Images/");
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                String imageName = book.getCode() + ".jpg";
                                // Skips any book whose code is not a bare file name. Example: code
                                // "a/b" gives "a/b.jpg", whose getName is "b.jpg", so nothing is
                                // written for it.
                                if (!imageName.equals(new File(imageName).getName())) return;
                                String imagePath = OptionsUtils.getFilePath(imageName,this);
                                InputStream inputStream = null;
                                try {
                                    URL url = new URL("https://books.example//catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=file&filename=" + book.getCode() + ".jpg");
                                    HttpURLConnection urlConnection = (HttpURLConnection)
                                            url.openConnection();
                                    urlConnection.setReadTimeout(100000);
                                    urlConnection.setConnectTimeout(1500000);
                                    urlConnection.setRequestMethod("GET");
                                    urlConnection.setDoInput(true);
                                    urlConnection.connect();
                                    // The content length is -1 when the server sends none; such
                                    // replies are skipped, as is any status other than 200.
                                    if (urlConnection.getContentLength() < 0) return;
                                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) return;
                                    inputStream = urlConnection.getInputStream();
                                    OutputStream coverOutput = new FileOutputStream(imagePath);
                                    // Copies in 1 KB chunks until read returns -1 at end of
                                    // stream.
                                    byte[] buffer = new byte[1024];
                                    int size = 0;
                                    while ((size = inputStream.read(buffer)) > 0) {
                                        coverOutput.write(buffer, 0, size);
                                    }
                                    coverOutput.flush();
                                    coverOutput.close();
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();

                                } finally {
                                    // Closes the input stream also when the copy failed part way.
                                    try {
                                        if (inputStream != null)
                                            inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start(), throwable -> {
                                Toast.makeText(this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }

                    ));
                }
                // The inserts are still running asynchronously here. The list is read back after a
                // 1500 ms delay, with the refresh spinner showing meanwhile.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    refreshList();
                }, 1500);
                // Cleared only after the whole array was parsed; a JSON error leaves it true, so
                // the next launch downloads again.
                OptionsUtils.savePrefs(this,"KEY_MY_BOOK",false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // A network failure hides the progress bar and leaves the preference true.
            Toast.makeText(this, String.valueOf(error), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        });
        // Each attempt may take 30 s; retry rethrows the error, so a failed attempt is not
        // repeated.
        final int MY_SOCKET_TIME_OUT = 30000;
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
        request.setRetryPolicy(mRetryPolicy);
        requestQueue.add(request);
    }
    /**
     * Returns true if mobile data or Wi-Fi is connected or connecting. A network type the device
     * lacks counts as UNKNOWN, and every other mix of states returns false.
     */
    public boolean isInternetOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // a device without one of these network types (a Wi-Fi-only tablet) has no info for it
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobile == null ? NetworkInfo.State.UNKNOWN : mobile.getState();
        NetworkInfo.State wifiState = wifi == null ? NetworkInfo.State.UNKNOWN : wifi.getState();
        if (mobileState == NetworkInfo.State.CONNECTED ||
                mobileState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTED) {

            return true;
        } else if (
                mobileState == NetworkInfo.State.DISCONNECTED ||
                        wifiState == NetworkInfo.State.DISCONNECTED) {

            return false;
        }
        return false;
    }
    private void setupBottomNavigationView() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        BottomNavigation.enableNavigation(this, bottomNavigationView);
        Menu menu = bottomNavigationView.getMenu();
        // Marks this screen's item as selected in the shared bottom navigation.
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // clear cancels the running subscriptions but keeps the container usable, so later
        // refreshList calls can still add to it.
        compositeDisposable.clear();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        itemMyBookList.clear();
        adapter.notifyDataSetChanged();
        refreshList();
    }
}
