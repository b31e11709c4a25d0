/*
 * Lists, with pull-to-refresh, the ItemClass records that the Room-backed data source returns for
 * key 6. onCreateView wires the swipe layout and an animated RecyclerView over weekList, then
 * calls loadData, which queries off the main thread and refills weekList. onRefresh empties the
 * list, drops the old subscription and loads again, and onDestroyView disposes the subscriptions.
 */
package com.elreno.ebook.boighor.ui.Events.FragmentClass;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FridayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * getAllCart receives this as its only argument, so it alone picks which records this screen
     * lists.
     */
    public static final int KEY_FRIDAY_FRAGMENT = 6;

    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    CompositeDisposable compositeDisposable;
    ItemClassDataSource classDataSource;

    /**
     * This list is shared with weekAdapter. It is cleared and refilled in place, with
     * notifyDataSetChanged after each change, and is never reassigned.
     */
    List<ItemClass> weekList = new ArrayList<>();
    ItemClassAdapter weekAdapter;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friday, container, false);

        context = container.getContext();

        swipeRefreshLayout = view.findViewById(R.id.swipRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);


        recyclerView = view.findViewById(R.id.recycler_tuesday);

        //animation
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
                R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        weekAdapter = new ItemClassAdapter(context, weekList);
        recyclerView.setAdapter(weekAdapter);


        compositeDisposable = new CompositeDisposable();
        classDataSource = new LocalClassDataSource(AppDatabase.getInstance(context).itemClassDao());

        loadData();

        return view;
    }

    private void loadData() {

        // The query runs on an IO thread and its result arrives on the main thread. The lambda
        // needs the main thread because it touches the adapter and the spinner.
        Disposable disposable = classDataSource.getAllCart(KEY_FRIDAY_FRAGMENT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemClasses -> {
                    weekList.clear();
                    weekList.addAll(itemClasses);
                    weekAdapter.notifyDataSetChanged();
                    // This stops the spinner that onRefresh turned on. On the first load the
                    // spinner is already off.
                    swipeRefreshLayout.setRefreshing(false);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        weekList.clear();
        weekAdapter.notifyDataSetChanged();

        // This disposes the earlier subscription before loadData adds a new one, so that after a
        // refresh only one subscription writes into weekList.
        compositeDisposable.clear();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, no result reaches the adapter or the swipe layout. If the view is rebuilt,
        // onCreateView creates a fresh CompositeDisposable.
        compositeDisposable.dispose();
    }
}
