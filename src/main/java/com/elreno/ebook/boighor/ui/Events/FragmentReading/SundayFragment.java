/*
 * Shows Week rows for one fixed key, obtained from WeekDataSource, in a RecyclerView wrapped in a
 * swipe-to-refresh layout. onCreateView builds the views, the adapter, the disposable container
 * and the data source, and then triggers loadData. loadData queries on the IO scheduler and
 * refills weekList on the main thread. onRefresh cancels the current load and starts another, and
 * onDestroyView disposes them all.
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

public class SundayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //Interface
    SwipeRefreshLayout swipeRefreshLayout;

    //local Database
    WeekDataSource weekDataSource;
    CompositeDisposable compositeDisposable;
    Context context;

    //Recycler
    RecyclerView recyclerView;
    /**
     * Handed to the adapter at construction and afterwards modified in place, so
     * notifyDataSetChanged has to follow every modification.
     */
    List<Week> weekList = new ArrayList<>();
    WeekAdapter weekAdapter;

    /**
     * Sent as is to getAllCart to decide which rows appear here.
     */
    public static final int KEY_SUNDAY_FRAGMENT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_sunday, container,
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

        // Built before loadData, which adds to it. A container disposed in an earlier
        // onDestroyView would dispose new subscriptions at once, so a fresh one is made per view.
        compositeDisposable = new CompositeDisposable();
        weekDataSource = new LocalWeekDataSource(AppDatabase.getInstance(context).weekDao());
        loadData();
        return view;
    }
    /**
     * The query runs on the IO scheduler and its result is observed on the main thread, the only
     * thread that touches weekList and the adapter.
     */
    private void loadData() {
        Disposable disposable = weekDataSource.getAllCart(KEY_SUNDAY_FRAGMENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Week>>() {
                    @Override
                    public void accept(List<Week> weeks) throws Exception {
                        // Clearing first makes addAll replace everything, so an empty result
                        // leaves nothing shown.
                        weekList.clear();
                        weekList.addAll(weeks);
                        weekAdapter.notifyDataSetChanged();
                        // Stops the spinner that onRefresh started.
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
        // clear() cancels the former load while keeping the container alive, unlike dispose(), so
        // the next loadData can add to it.
        compositeDisposable.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps late deliveries from touching the adapter and refresh layout after the view is
        // destroyed.
        compositeDisposable.dispose();
    }
}
