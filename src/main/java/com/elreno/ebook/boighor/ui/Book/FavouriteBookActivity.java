/*
 * Shows the favourite books kept in the app's local database as a three-column grid, with a search
 * box that filters them by name_bn. refresh subscribes to getAllFavourite on an IO thread and
 * handles each emission on the main thread, replacing favouriteList and showing or hiding an
 * empty-state text. onRefresh clears the list and resubscribes, and onDestroy disposes the held
 * subscription.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elreno.ebook.boighor.Adapter.BookAdapter.FavoriteBookAdapter;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBook;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBookDataSource;
import com.elreno.ebook.boighor.Database.FavouriteBook.LocalFavouriteBookDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.github.ybq.android.spinkit.style.Wave;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FavouriteBookActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    CompositeDisposable compositeDisposable;
    FavouriteBookDataSource favouriteDataSource;
    /**
     * Holds the full, unfiltered set of favourites; search passes filtered copies to
     * adapter.updateList and leaves this list intact, so later filtering always starts from every
     * book.
     */
    List<FavouriteBook> favouriteList = new ArrayList<>();
    FavoriteBookAdapter adapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_book);
        textView = findViewById(R.id.empty_book);
        ImageButton back = findViewById(R.id.back_delivery);
        back.setOnClickListener(view -> {
            finish();
        });
        RecyclerView recyclerView = findViewById(R.id.favourite_recyclerview);
        compositeDisposable = new CompositeDisposable();
        // The data source wraps the favourites DAO from the AppDatabase instance returned by
        // getInstance.
        favouriteDataSource = new LocalFavouriteBookDataSource(AppDatabase.getInstance(this).favouriteDao());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        adapter = new FavoriteBookAdapter(this,favouriteList );
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);


        // The first subscription starts before the search watcher is attached, so the grid fills
        // even if the user never types.
        refresh();



        EditText editText = findViewById(R.id.search_input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Case-insensitive substring match of the whole field text against each name_bn.
                // For example, "ab" matches "xAbc", and an empty field matches every book.
                List<FavouriteBook> list = new ArrayList<>();
                for (FavouriteBook book : favouriteList) {
                    if (book.getName_bn().toLowerCase().contains(s.toString().toLowerCase())) {
                        list.add(book);
                    }
                }
                adapter.updateList(list);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




    }

    private void refresh() {
        // a refresh replaces the earlier subscription
        compositeDisposable.clear();
        adapter.notifyDataSetChanged();
        Disposable disposable = favouriteDataSource.getAllFavourite().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(favouriteBooks -> {

                    // Each emission is the whole table (again after every change), so it
                    // replaces what the list held.
                    favouriteList.clear();
                    favouriteList.addAll(favouriteBooks);
                    // The spinner is hidden on the first emission, even when the table is empty.
                    progressBar.setVisibility(View.GONE);
                    // The empty-state text shows only when no favourites are stored.
                    if (favouriteList == null || favouriteList.isEmpty()) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                });
        // The subscription is kept in compositeDisposable, which the next refresh clears and
        // onDestroy disposes.
        compositeDisposable.add(disposable);
        // The refresh indicator is cleared right after subscribing, not when the data arrives.
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onRefresh() {
        // Clearing the list here leaves it briefly empty; refresh then resubscribes, and the new
        // subscription emits the current table.
        swipeRefreshLayout.setRefreshing(true);
        favouriteList.clear();
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the database subscription, so no emission touches the views after the
        // activity is destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
