/*
 * Shows the favourite products stored in the local database in a two-column grid, and filters them
 * by name as the user types. A database query runs on an IO thread and delivers rows on the main
 * thread. There the rows replace the contents of favouriteProductList, the adapter is refreshed
 * and the empty-state label is shown or hidden. The search watcher filters that same list, so it
 * only sees rows that have already been delivered. onDestroy drops the subscription.
 */
package com.elreno.ebook.boighor.ui.Product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Adapter.ProductAdapter.FavouriteProductAdapter;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProduct;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProductDataSource;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.LocalFavouriteProductDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FavouritePuzzleActivity extends BaseActivity {
    /**
     * Holds the latest full set of favourites from the database. The search filters this list, not
     * what the adapter currently shows, so clearing the query brings every row back.
     */
    List<FavouriteProduct> favouriteProductList = new ArrayList<>();
    CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_puzzle);

        ImageView back = findViewById(R.id.btn_back);
        back.setOnClickListener(v -> finish());
        final TextView empyt_puzzle = findViewById(R.id.empty_puzzle);

        RecyclerView recyclerView_favouriteProduct = findViewById(R.id.favourite_recyclerview);


        // Created before the query below is added to it. onDestroy clears it to stop the database
        // subscription.
        compositeDisposable=new CompositeDisposable();
        FavouriteProductDataSource favouriteProductDataSource=new LocalFavouriteProductDataSource(AppDatabase.getInstance(this).favouriteProductDao());

        recyclerView_favouriteProduct.setHasFixedSize(true);
        recyclerView_favouriteProduct.setLayoutManager(new GridLayoutManager(this,2));
        FavouriteProductAdapter favouriteProductAdapter=new FavouriteProductAdapter(this,favouriteProductList);
        recyclerView_favouriteProduct.setAdapter(favouriteProductAdapter);

        compositeDisposable.add(favouriteProductDataSource.getAllFavouriteProduct().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favouriteProducts->{

                    // Clearing before adding makes each delivery replace the previous rows instead
                    // of appending duplicates.
                    favouriteProductList.clear();
                    favouriteProductList.addAll(favouriteProducts);
                    favouriteProductAdapter.notifyDataSetChanged();
                    if(favouriteProductList==null || favouriteProductList.isEmpty()){
                        empyt_puzzle.setVisibility(View.VISIBLE);
                    }else {
                        empyt_puzzle.setVisibility(View.GONE);
                    }
                }));

        // search in favourite product
        final EditText search_product = findViewById(R.id.search_input);

        search_product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                ArrayList<FavouriteProduct> productSearchList = new ArrayList<>();
                for (FavouriteProduct readProduct : favouriteProductList) {
                    // Case-insensitive substring match on getName_bn: the query "ka" keeps a name
                    // containing "Ka". An empty query matches every entry, because every string
                    // contains the empty string.
                    if (readProduct.getName_bn().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        productSearchList.add(readProduct);
                    }
                }
                favouriteProductAdapter.updateList(productSearchList);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposes the running query so that results no longer reach the views after the activity
        // is gone.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
