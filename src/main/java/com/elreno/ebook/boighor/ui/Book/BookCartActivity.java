/*
 * Shows the book cart stored in the local database as a list with a running total, and passes that
 * cart on to the delivery screen. onCreate calls initView, which builds the views, the data
 * source, the disposable container and the adapter over one shared list. onStart registers with
 * EventBus and loads the cart rows on an IO thread, then fills the shared list on the main thread.
 * A sticky UpdateBookInCart event writes a changed row back and recomputes the total. A stored
 * "CART" preference set to true makes onStart empty the cart.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elreno.ebook.boighor.Adapter.BookAdapter.BookCartAdapter;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.BookCart.BookCart;
import com.elreno.ebook.boighor.Database.BookCart.BookCartDataSource;
import com.elreno.ebook.boighor.Database.BookCart.LocalBookCartDataSource;
import com.elreno.ebook.boighor.Items.EventBus.CounterCartEvent;
import com.elreno.ebook.boighor.Items.EventBus.UpdateBookInCart;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.button.MaterialButton;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as its own SwipeRefreshLayout listener, so a pull gesture calls onRefresh, which
 * reloads the cart.
 */
public class BookCartActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    BookCartDataSource cartDataSource;
    CompositeDisposable compositeDisposable;

    RecyclerView recyclerView;
    TextView total_price;
    TextView empty_cart;

    SwipeRefreshLayout swipeRefreshLayout;
    CardView cardView;

    BookCartAdapter cartAdapter;
    /**
     * Holds the layout manager's scroll state, saved before a cart row is updated and restored
     * after the write succeeds, so the list keeps its position.
     */
    Parcelable recyclerviewSate;

    ImageButton back;
    Button clear_cart;
    MaterialButton btn_go_deliver;
    /**
     * The adapter keeps this same instance, so it is cleared and refilled in place, never
     * reassigned. The delivery intent sends it as a parcelable list.
     */
    ArrayList<BookCart> productCartItemList;
    /**
     * Whole-number text of the cart sum, set only when calculateTotalPrice succeeds.
     */
    String total_taka;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_cart);
        // initView must run first, because it creates the data source, the disposable container
        // and the adapter that getAllCartItem (from onStart) uses.
        initView();

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            CustomIntent.customType(this,"right-to-left");
            finish();
        });

        //Todo: setOnclick to clear cart
         clear_cart.setOnClickListener(view -> {
             clearCart();
         });

         //Todo: setOnclick to Go Deliver
        btn_go_deliver.setOnClickListener(view -> {
            // Sends the total as last computed, a "from" tag of "cart" and the current cart rows.
            Intent intent = new Intent(this,BookDeliveryActivity.class);
            intent.putExtra("taka",total_taka);
            intent.putExtra("from","cart");
            intent.putParcelableArrayListExtra("list", productCartItemList);
            startActivity(intent);
            CustomIntent.customType(this,"left-to-right");
        });

        //Todo: setOnRefreshListener check
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView() {
        //Todo: find all Id of view
        recyclerView = findViewById(R.id.cart_recycler);
        swipeRefreshLayout = findViewById(R.id.swipRefresh);
        total_price = findViewById(R.id.total_price);
        cardView= findViewById(R.id.cardview222);
        empty_cart = findViewById(R.id.empty_cart);
        clear_cart = findViewById(R.id.clear_cart);
        btn_go_deliver = findViewById(R.id.btn_place_order);
        // Created before the adapter below, so both share one list.
        productCartItemList = new ArrayList<>();
        //Todo: Animation controller for loading animation
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(this,R.anim.layout_animation_fall_down);

        //Todo: Initializing Database
        cartDataSource = new LocalBookCartDataSource(AppDatabase.getInstance(this).bookCartDAO());

        //Todo: Settup recyclerView
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(layoutAnimationController);

        //Todo: Initiate the compositDisposal
        compositeDisposable = new CompositeDisposable();

        //Todo: Initiate the cartAdapter
        cartAdapter = new BookCartAdapter(this,productCartItemList);
        recyclerView.setAdapter(cartAdapter);
    }

    //Todo: get all  data cartItem
    private void getAllCartItem() {
        // The query runs on the IO scheduler and results come back on the main thread, where views
        // may be changed.
        Disposable disposable = cartDataSource.getAllCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productCartItems -> {
                    onGetAllDataSuccess(productCartItems);
                },throwable -> {

                });
        // Kept in the container so onStop's clear() disposes this subscription.
        compositeDisposable.add(disposable);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void onGetAllDataSuccess(List<BookCart> productCartItems) {

        // A null list and an empty list both show the empty-cart message and hide the list and the
        // total card.
        if (productCartItems!=null && !productCartItems.isEmpty()){
            recyclerView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            empty_cart.setVisibility(View.GONE);

            // Replaces the contents instead of the list object, so the adapter's reference stays
            // valid before the refresh notice.
            productCartItemList.clear();
            productCartItemList.addAll(productCartItems);
            cartAdapter.notifyDataSetChanged();
            // The sum is only requested when there are rows to show.
            calculateTotalPrice();
        }else{
            recyclerView.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            empty_cart.setVisibility(View.VISIBLE);
        }

    }

    // Todo : calculateTotalPricr
    private void calculateTotalPrice() {
        cartDataSource.sumPriceInCart().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Double>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Double aDouble) {
                    // Shows the label text followed by the raw double, for example 250.0.
                    total_price.setText(new StringBuilder(getString(R.string.total_taka)).append(aDouble));
                    // intValue drops the fraction, so a sum of 249.99 gives total_taka "249".
                    int total = aDouble.intValue();
                    total_taka = String.valueOf(total);
                }

                @Override
                public void onError(Throwable e) {

                }
            });

    }

    private void clearCart() {
        cartDataSource.cleanCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        //Todo: Reset the saved Cart status
                        OptionsUtils.savePrefs(BookCartActivity.this,"CART",false);
                        Toast.makeText(BookCartActivity.this, getString(R.string.delete_msg), Toast.LENGTH_LONG).show();
                        productCartItemList.clear();
                        cartAdapter.notifyDataSetChanged();
                        // Passing the now-empty list takes the else branch and shows the
                        // empty-cart message.
                        onGetAllDataSuccess(productCartItemList);
                        // Sticky, so a subscriber that registers later still receives the latest
                        // cart counter event.
                        EventBus.getDefault().postSticky(new CounterCartEvent(true));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times over the activity's life, so registration is checked first to
        // avoid registering twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        //Todo: Getting all cart item from DB (again after onStop released it)
        getAllCartItem();

        //Todo: to Check order status
        boolean status = OptionsUtils.getBooleanPref(BookCartActivity.this, "CART",false);
        // The load above starts first. When the flag is set, clearCart then empties the table and
        // switches the screen to the empty state once the delete succeeds.
        if(status == true){
            clearCart();
        }
    }

    @Override
    protected void onStop() {
        // clear() rather than dispose() keeps the container usable for onStart's reload and a later
        // refresh. Only the cart load is added to it; the single-result calls are not.
        compositeDisposable.clear();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onUpdateItemInCart(UpdateBookInCart event){
        // Sticky events are delivered again on each registration in onStart. Events that carry no
        // cart row are ignored.
        if (event.getBookCart()!=null){
            // Saves the scroll position before the write. requireNonNull relies on initView having
            // set the layout manager.
            recyclerviewSate = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
            cartDataSource.updateCartItem(event.getBookCart())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            // After the row is written, the total is read again from the database,
                            // and the saved scroll position is reapplied.
                            calculateTotalPrice();
                            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerviewSate);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the adapter notified before the reload, so rows that are no
        // longer stored do not linger on screen.
        swipeRefreshLayout.setRefreshing(true);
        productCartItemList.clear();
        cartAdapter.notifyDataSetChanged();
        getAllCartItem();
    }
}
