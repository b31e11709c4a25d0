/*
 * Shows the stored notifications in a list and reloads them when the user swipes to refresh. They
 * come from a local data source backed by the app database. onCreate wires the views, adapter and
 * swipe listener, then calls getAllNotifications. That method hands the query result to
 * onGetAllDataSuccess on the main thread. onGetAllDataSuccess replaces the contents of the shared
 * notificationList, which the adapter holds, and switches between the list and an empty-state
 * text. onRefresh clears the subscriptions in compositeDisposable before each reload, and
 * onDestroy disposes them when the activity goes away.
 */
package com.elreno.ebook.boighor.ui.Notification;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.notifications.LocalNotificationDataSource;
import com.elreno.ebook.boighor.Database.notifications.Notification;
import com.elreno.ebook.boighor.Database.notifications.NotificationDataSource;
import com.elreno.ebook.boighor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    TextView empty_text;
    /**
     * This list is final and the adapter holds it by reference, so it is changed in place with
     * clear and addAll and never reassigned. A new list object would leave the adapter drawing the
     * old one.
     */
    private final List<Notification> notificationList = new ArrayList<>();
    ImageButton back;
    private NotificationAdapter notificationAdapter;
    private CompositeDisposable compositeDisposable;
    private RecyclerView recyclerView;
    private NotificationDataSource notificationDataSource;
    private SwipeRefreshLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        back = findViewById(R.id.back);
        back.setOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.notification_recycler);
        empty_text = findViewById(R.id.no_noti);
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        // The data source wraps the notification DAO taken from the database instance obtained
        // with this context.
        notificationDataSource = new LocalNotificationDataSource(AppDatabase.getInstance(this).notificationDao());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        // This must exist before getAllNotifications runs, because that method adds its subscription to
        // it.
        compositeDisposable = new CompositeDisposable();
        notificationAdapter = new NotificationAdapter(this, notificationList);
        recyclerView.setAdapter(notificationAdapter);
        mLayout = findViewById(R.id.swipRefresh);
        // The activity itself is the refresh listener, so a swipe calls onRefresh below.
        mLayout.setOnRefreshListener(this);
        getAllNotifications();

    }

    /**
     * Runs the query on the io scheduler and delivers the result on the main thread, since the
     * handler touches views. Each call adds its subscription to compositeDisposable.
     */
    private void getAllNotifications() {
        Disposable disposable = notificationDataSource.getAllNotification()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Notification>>() {
                    @Override
                    public void accept(List<Notification> notificationsItemList) throws Exception {
                        onGetAllDataSuccess(notificationsItemList);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Always stops the refresh indicator first. A null or empty result hides the list and shows
     * the empty text without touching the stored list; onRefresh has already emptied it before a
     * reload. Otherwise the rows are copied into the adapter's list and the adapter is told
     * everything changed. For example, 3 rows from the query make the recycler visible, hide the
     * text, and leave the list holding exactly those 3.
     */
    private void onGetAllDataSuccess(List<Notification> notificationList) {
        mLayout.setRefreshing(false);
        if (notificationList == null || notificationList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            empty_text.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            empty_text.setVisibility(View.GONE);
            this.notificationList.clear();
            this.notificationList.addAll(notificationList);
            notificationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared and the adapter notified before reloading, so old rows are not shown
        // while the query runs; the earlier subscription ends, the new one replaces it.
        mLayout.setRefreshing(true);
        notificationList.clear();
        notificationAdapter.notifyDataSetChanged();
        // clear, unlike dispose, leaves the container usable, so the add inside
        // getAllNotifications still succeeds.
        compositeDisposable.clear();
        getAllNotifications();
    }

    @Override
    protected void onDestroy() {
        // After dispose, the container disposes anything added later at once, so no late result
        // reaches the views of a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
