/*
 * Lists the stored week entries for key 4 with pull-to-refresh, using the same flow as the Tuesday
 * screen. onCreateView sets up the list, adapter and Room-backed data source and then calls
 * loadData, which queries on the IO scheduler and copies each result into the list on the main
 * thread. onRefresh clears the list, cancels the old subscription and loads again. The one
 * CompositeDisposable holding the subscription is disposed in onDestroyView.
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

public class WednesdayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filter key passed to getAllCart; TuesdayFragment uses 3, so each day screen reads its own
     * rows.
     */
    public static final int KEY_WEDNESDAY_FRAGMENT = 4;

    SwipeRefreshLayout swipeRefreshLayout;
    WeekDataSource weekDataSource;
    CompositeDisposable compositeDisposable;

    RecyclerView recyclerView;
    Context context;
    /**
     * Kept as one list whose contents are cleared and refilled in place, never swapped for a new
     * list.
     */
    List<Week> weekList  = new ArrayList<>();
    WeekAdapter weekAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wednesday, container, false);
        context = container.getContext();

        swipeRefreshLayout = view.findViewById(R.id.swipRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recycler_tuesday);

        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context,R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(layoutAnimationController);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        weekAdapter = new WeekAdapter(context,weekList);
        recyclerView.setAdapter(weekAdapter);


        // Created ahead of loadData, which adds its subscription to this container.
        compositeDisposable = new CompositeDisposable();

        weekDataSource = new LocalWeekDataSource(AppDatabase.getInstance(context).weekDao());

        loadData();

        return view;
    }

    private void loadData() {
        // subscribeOn keeps the database read off the main thread, and observeOn brings each
        // emitted list back to it so the adapter and spinner can be updated.
        Disposable disposable = weekDataSource.getAllCart(KEY_WEDNESDAY_FRAGMENT).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Week>>() {
                    @Override
                    public void accept(List<Week> weeks) throws Exception {
                        weekList.clear();
                        weekList.addAll(weeks);
                        weekAdapter.notifyDataSetChanged();
                        // Turns off the spinner set by onRefresh; on the first load it is already
                        // off.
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
        // Cancels the earlier subscription while keeping the container usable for the one loadData
        // adds next, so only one stream fills the list.
        compositeDisposable.clear();
        loadData();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the subscription with the view; onCreateView builds a new container because a
        // disposed one cannot hold new subscriptions.
        compositeDisposable.dispose();
    }
}
