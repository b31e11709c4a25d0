/*
 * Lists Week rows for one fixed key, read through WeekDataSource, in a RecyclerView with
 * pull-to-refresh. onCreateView sets up the views, the adapter, the subscription container and the
 * data source, and only then calls loadData. loadData performs the query on the IO scheduler and
 * refills weekList on the main thread. onRefresh cancels the load in flight and repeats it, and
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

public class ThursdayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //Interface
    SwipeRefreshLayout swipeRefreshLayout;

    //local Database
    WeekDataSource weekDataSource;
    CompositeDisposable compositeDisposable;
    Context context;

    //Recycler
    RecyclerView recyclerView;
    /**
     * The adapter receives this list once and it is then edited in place, never replaced, so each
     * edit is followed by notifyDataSetChanged.
     */
    List<Week> weekList = new ArrayList<>();
    WeekAdapter weekAdapter;

    /**
     * Supplied unchanged to getAllCart to select the rows loaded here.
     */
    public static final int KEY_THURSDAY_FRAGMENT = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_thursday, container,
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

        // Has to exist before loadData adds to it. It is recreated for each view since a container
        // disposed in a prior onDestroyView would dispose added subscriptions immediately.
        compositeDisposable = new CompositeDisposable();
        weekDataSource = new LocalWeekDataSource(AppDatabase.getInstance(context).weekDao());
        loadData();
        return view;
    }
    /**
     * subscribeOn moves the query to the IO scheduler, and observeOn brings results back to the
     * main thread, where weekList and the adapter change.
     */
    private void loadData() {
        Disposable disposable = weekDataSource.getAllCart(KEY_THURSDAY_FRAGMENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Week>>() {
                    @Override
                    public void accept(List<Week> weeks) throws Exception {
                        // Clearing before addAll gives a full replacement; an empty result empties
                        // the list.
                        weekList.clear();
                        weekList.addAll(weeks);
                        weekAdapter.notifyDataSetChanged();
                        // Switches off the refresh indicator set in onRefresh.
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
        // clear() cancels the prior load but, unlike dispose(), keeps the container open for the
        // next loadData.
        compositeDisposable.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops results from reaching views that were already destroyed.
        compositeDisposable.dispose();
    }
}
