/*
 * Reads Week rows for one constant key via WeekDataSource and displays them in a RecyclerView that
 * supports pull-to-refresh. onCreateView creates the views, the adapter, the disposable container
 * and the data source, and then calls loadData. loadData queries on the IO scheduler and refills
 * weekList on the main thread. onRefresh cancels the outstanding load and reloads, and
 * onDestroyView disposes it.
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

public class MondayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //Interface
    SwipeRefreshLayout swipeRefreshLayout;

    //local Database
    WeekDataSource weekDataSource;
    CompositeDisposable compositeDisposable;
    Context context;

    //Recycler
    RecyclerView recyclerView;
    /**
     * Passed to the adapter once and then edited in place rather than reassigned, so
     * notifyDataSetChanged must follow every edit.
     */
    List<Week> weekList = new ArrayList<>();
    WeekAdapter weekAdapter;

    /**
     * Given unchanged to getAllCart to pick the rows this screen loads.
     */
    public static final int KEY_MONDAY_FRAGMENT = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_monday, container,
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

        // Needed before loadData, which adds to it. It is recreated for each view because a
        // container disposed in an earlier onDestroyView would dispose new subscriptions on
        // arrival.
        compositeDisposable = new CompositeDisposable();
        weekDataSource = new LocalWeekDataSource(AppDatabase.getInstance(context).weekDao());
        loadData();
        return view;
    }
    /**
     * The query runs on the IO scheduler, while results arrive on the main thread, where the list
     * and adapter may safely change.
     */
    private void loadData() {
        Disposable disposable = weekDataSource.getAllCart(KEY_MONDAY_FRAGMENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Week>>() {
                    @Override
                    public void accept(List<Week> weeks) throws Exception {
                        // Clearing first makes addAll a full replacement; an empty result simply
                        // leaves the list empty.
                        weekList.clear();
                        weekList.addAll(weeks);
                        weekAdapter.notifyDataSetChanged();
                        // Turns off the spinner shown by onRefresh.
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
        // clear() cancels the earlier load, but unlike dispose() it keeps the container open for
        // the subscription loadData adds next.
        compositeDisposable.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps results from reaching the adapter and refresh layout once the view is gone.
        compositeDisposable.dispose();
    }
}
