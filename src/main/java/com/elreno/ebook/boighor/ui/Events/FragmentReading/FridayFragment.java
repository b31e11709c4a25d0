/*
 * Loads Week rows for one fixed key through WeekDataSource and lists them in a RecyclerView with
 * swipe-to-refresh. onCreateView builds the views, the adapter, the subscription container and the
 * data source, and only then calls loadData. loadData queries on the IO scheduler and copies the
 * result into weekList on the main thread. onRefresh drops the running load and starts over, and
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

public class FridayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //Interface
    SwipeRefreshLayout swipeRefreshLayout;

    //local Database
    WeekDataSource weekDataSource;
    CompositeDisposable compositeDisposable;
    Context context;

    //Recycler
    RecyclerView recyclerView;
    /**
     * Shared with the adapter from construction onward and mutated in place, which is why each
     * clear or refill is followed by notifyDataSetChanged.
     */
    List<Week> weekList = new ArrayList<>();
    WeekAdapter weekAdapter;

    /**
     * Handed as is to getAllCart to select the rows this screen shows.
     */
    public static final int KEY_FRIDAY_FRAGMENT = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_friday, container,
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

        // Created before loadData because loadData adds to it. A container disposed by an earlier
        // onDestroyView would dispose anything added to it immediately, hence a new one per view.
        compositeDisposable = new CompositeDisposable();
        weekDataSource = new LocalWeekDataSource(AppDatabase.getInstance(context).weekDao());
        loadData();
        return view;
    }
    /**
     * Subscribes on the IO scheduler and observes on the main thread, so weekList and the adapter
     * are only touched from the UI thread.
     */
    private void loadData() {
        Disposable disposable = weekDataSource.getAllCart(KEY_FRIDAY_FRAGMENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Week>>() {
                    @Override
                    public void accept(List<Week> weeks) throws Exception {
                        // Clear then addAll swaps in the new result; an empty result gives an
                        // empty list.
                        weekList.clear();
                        weekList.addAll(weeks);
                        weekAdapter.notifyDataSetChanged();
                        // Ends the refresh indicator turned on in onRefresh.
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
        // Unlike dispose(), clear() cancels the old load yet keeps the container open for the next
        // loadData.
        compositeDisposable.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents late results from updating views that no longer exist.
        compositeDisposable.dispose();
    }
}
