/*
 * Fetches Week rows for a single fixed key through WeekDataSource and shows them in a
 * pull-to-refresh RecyclerView. onCreateView prepares the views, the adapter, the subscription
 * container and the data source before it calls loadData. loadData runs the query on the IO
 * scheduler and moves the result into weekList on the main thread. onRefresh cancels the pending
 * load and reloads, and onDestroyView disposes everything.
 */
package com.elreno.ebook.boighor.ui.Events.FragmentReading;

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
import com.elreno.ebook.boighor.ui.Events.Adapter.WeekAdapter;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.LocalWeekDataSource;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.Week;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.WeekDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SaturdayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //Interface
    SwipeRefreshLayout swipeRefreshLayout;

    //local Database
    WeekDataSource weekDataSource;
    CompositeDisposable compositeDisposable;
    Context context;

    //Recycler
    RecyclerView recyclerView;
    /**
     * Passed to the adapter when it is built and then altered in place, never swapped for a new
     * list, so each alteration is followed by notifyDataSetChanged.
     */
    List<Week> weekList = new ArrayList<>();
    WeekAdapter weekAdapter;

    /**
     * Forwarded unchanged to getAllCart as the selector for this screen's rows.
     */
    public static final int KEY_SATURDAY_FRAGMENT = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_saturday, container,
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
        weekAdapter = new WeekAdapter(context, weekList);
        recyclerView.setAdapter(weekAdapter);

        // Must be ready before loadData adds to it. A container disposed by a previous
        // onDestroyView would immediately dispose anything added, so each view gets a new one.
        compositeDisposable = new CompositeDisposable();
        weekDataSource = new LocalWeekDataSource(AppDatabase.getInstance(context).weekDao());
        loadData();
        return view;
    }
    /**
     * Subscribing on IO and observing on the main thread keeps the database work off the UI thread
     * and the list and adapter changes on it.
     */
    private void loadData() {
        Disposable disposable = weekDataSource.getAllCart(KEY_SATURDAY_FRAGMENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Week>>() {
                    @Override
                    public void accept(List<Week> weeks) throws Exception {
                        // Clear followed by addAll replaces the contents outright; an empty result
                        // yields an empty list.
                        weekList.clear();
                        weekList.addAll(weeks);
                        weekAdapter.notifyDataSetChanged();
                        // Hides the indicator raised in onRefresh.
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
        // clear() ends the previous load without closing the container, which dispose() would do,
        // so loadData can add its new subscription.
        compositeDisposable.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents results from arriving at the adapter and refresh layout of a destroyed view.
        compositeDisposable.dispose();
    }
}
