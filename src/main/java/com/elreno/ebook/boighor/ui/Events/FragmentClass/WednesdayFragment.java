/*
 * Loads ItemClass rows for one fixed key through ItemClassDataSource and shows them in a
 * pull-to-refresh RecyclerView. onCreateView sets up the views, the adapter and the data source
 * before it calls loadData. loadData runs the query on the IO scheduler and refills weekList on
 * the main thread. onRefresh cancels the pending load and starts a new one, and onDestroyView
 * disposes every load.
 */
package com.elreno.ebook.boighor.ui.Events.FragmentClass;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.Adapter.ItemClassAdapter;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClass;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClassDataSource;
import com.elreno.ebook.boighor.ui.Events.ItemClass.LocalClassDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WednesdayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //Interface
    SwipeRefreshLayout swipeRefreshLayout;

    //local Database
    ItemClassDataSource classDataSource;
    CompositeDisposable compositeDisposable;
    Context context;

    //Recycler
    RecyclerView recyclerView;
    /**
     * Given to the adapter at construction and then changed in place, never replaced, so each
     * change must be followed by notifyDataSetChanged.
     */
    List<ItemClass> weekList = new ArrayList<>();
    ItemClassAdapter weekAdapter;

    /**
     * Passed unchanged to getAllCart to choose which rows this screen loads.
     */
    public static final int KEY_WEDNESDAY_FRAGMENT = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_wednesday, container,
                false);
        context = container.getContext();

        swipeRefreshLayout = view.findViewById(R.id.swipRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recycler_tuesday);

        //Animation
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context,
                R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        weekAdapter = new ItemClassAdapter(context, weekList);
        recyclerView.setAdapter(weekAdapter);

        // Must exist before loadData adds to it. A fresh one is made for each view because a
        // container disposed in an earlier onDestroyView would dispose any new subscription as
        // soon as it was added.
        compositeDisposable = new CompositeDisposable();
        classDataSource = new LocalClassDataSource(AppDatabase.getInstance(context).itemClassDao());
        loadData();
        return view;
    }
    /**
     * observeOn keeps the list and adapter updates on the main thread while the query itself runs
     * on the IO scheduler.
     */
    private void loadData() {
        Disposable disposable = classDataSource.getAllCart(KEY_WEDNESDAY_FRAGMENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ItemClass>>() {
                    @Override
                    public void accept(List<ItemClass> weeks) throws Exception {
                        // Clearing before addAll replaces the whole contents, so an empty result
                        // leaves an empty list.
                        weekList.clear();
                        weekList.addAll(weeks);
                        weekAdapter.notifyDataSetChanged();
                        // Hides the spinner that onRefresh showed.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        compositeDisposable.add(disposable);

    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        weekList.clear();
        weekAdapter.notifyDataSetChanged();
        // clear() cancels the previous load but, unlike dispose(), leaves the container usable for
        // the subscription that loadData adds next.
        compositeDisposable.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops deliveries that would otherwise reach the adapter and refresh layout of the
        // destroyed view.
        compositeDisposable.dispose();
    }
}
