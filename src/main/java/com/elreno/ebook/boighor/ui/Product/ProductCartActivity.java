/*
 * Shows the items in the local cart and applies quantity-based discount tiers fetched from a web
 * service. It then hands the discounted total and the items to DeliveryActivity. onCreate builds
 * the views and requests the tiers; once they parse, the total is recalculated and the order
 * button is enabled. onStart registers with EventBus and loads the cart rows, clearing the cart
 * when a stored flag asks for it. onStop drops the database subscriptions and unregisters. Item
 * edits arrive as sticky UpdateItemInCart events, are written to the database and trigger a fresh
 * total; database work runs on IO threads with results handled on the main thread.
 */
package com.elreno.ebook.boighor.ui.Product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.ProductAdapter.MyCartAdapter;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ProductCart.CartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.LocalCartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.Items.EventBus.CounterCartEvent;
import com.elreno.ebook.boighor.Items.EventBus.UpdateItemInCart;
import com.elreno.ebook.boighor.Items.ItemProduct.ItemPrice;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCartActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TextView total_price,empty_cart;

    private CartDataSource cartDataSource;
    private CompositeDisposable compositeDisposable;
    private MyCartAdapter cartAdapter;
    private CardView cardView;
    private SwipeRefreshLayout mLayout;
    ImageButton back;
    private Button clear_cart;
    MaterialButton btn_go_deliver;
    /**
     * Holds the same list object that is given to cartAdapter and sent to DeliveryActivity. After
     * initView it is only cleared and refilled, never reassigned.
     */
    private ArrayList<ProductCartItem> productCartItemList;
    /**
     * Holds the discounted total as whole taka in text form. It is set only when a total
     * calculation completes, and is null before the first one does.
     */
    private String total_taka;
    /**
     * Working value for the discount calculation. Each count callback resets it from its own sum
     * before applying the tiers.
     */
    double total_price_of_cart;
    int total_quantity_of_cart;
    /**
     * Holds the discount tiers from the server. It stays empty until getDiscountList parses its
     * response, and while it is empty no discount is applied.
     */
    List<ItemPrice> itemPriceList=new ArrayList<>();
    RequestQueue requestQueue;
    /**
     * Saves the list's layout state before an item update, so the scroll position can be put back
     * once the update succeeds.
     */
    private Parcelable recyclerviewSate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_cart);
        // initView must run first, because getDiscountList uses requestQueue and btn_go_deliver,
        // and initView creates them.
        initView();
        getDiscountList();

        clear_cart.setOnClickListener(view->clearCart());
        btn_go_deliver.setOnClickListener(view->{
            Intent go_delivery=new Intent(this,DeliveryActivity.class);
            // total_taka is the discounted whole-taka amount from the last completed calculation.
            go_delivery.putExtra("taka",total_taka);
            go_delivery.putExtra("from","cart");
            go_delivery.putParcelableArrayListExtra("list",productCartItemList);
            startActivity(go_delivery);
        });
        mLayout.setOnRefreshListener(this);
        // button Back
        back.setOnClickListener(view -> {
            CustomIntent.customType(this,"right-to-left");
            finish();
        });
    }

    /**
     * Fetches the tier table as JSON with a priceDetail array; each entry gives a title, price,
     * discount percentage and a min/max quantity range. After all entries are stored, the total is
     * recalculated so the discounts apply to rows that are already loaded. Only then is the order
     * button enabled. A JSONException, such as a missing key, stops parsing and leaves the button
     * disabled.
     */
    private void getDiscountList() {
        String url="https://shop.example/catalog/vt21/product.php?auth_key=YOUR_AUTH_KEY&get=priceDetails";
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                JSONArray priceDetail=jsonResponse.getJSONArray("priceDetail");
                for(int i=0;i<priceDetail.length();i++){
                    JSONObject jsonObject=priceDetail.getJSONObject(i);
                    ItemPrice itemPrice=new ItemPrice();
                    itemPrice.setPrice_titel(jsonObject.getString("price_titel"));
                    itemPrice.setPrice(jsonObject.getInt("price"));
                    itemPrice.setDiscount_percentage(jsonObject.getInt("discount_percentage"));
                    itemPrice.setMax_amount(jsonObject.getInt("max_amount"));
                    itemPrice.setMin_amount(jsonObject.getInt("min_amount"));

                    itemPriceList.add(itemPrice);
                }
                calculateTotalPrice();
                btn_go_deliver.setEnabled(true);
                btn_go_deliver.setCheckable(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, this::showMessage);
        setPolicy(stringRequest);

    }

    private void initView() {


        recyclerView=findViewById(R.id.cart_recycler);
        total_price=findViewById(R.id.total_price);
        cardView=findViewById(R.id.cardview222);
        empty_cart=findViewById(R.id.empty_cart);
        clear_cart=findViewById(R.id.clear_cart);
        btn_go_deliver=findViewById(R.id.btn_place_order);
        // Disabled here and enabled only in getDiscountList's success path, so the order flow
        // cannot start before the tiers are known.
        btn_go_deliver.setEnabled(false);
        btn_go_deliver.setCheckable(false);
        productCartItemList=new ArrayList<>();

        LayoutAnimationController layoutAnimationController= AnimationUtils.loadLayoutAnimation(this,R.anim.layout_animation_fall_down);

        cartDataSource=new LocalCartDataSource(AppDatabase.getInstance(this).cartDAO());

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutAnimation(layoutAnimationController);

        compositeDisposable=new CompositeDisposable();
        cartAdapter=new MyCartAdapter(this,productCartItemList);
        recyclerView.setAdapter(cartAdapter);

        mLayout=findViewById(R.id.swipRefresh);
        back=findViewById(R.id.back);
        // The queue is created here because setPolicy adds every request to it.
        requestQueue= Volley.newRequestQueue(this);
    }

    private void showMessage(VolleyError error) {
        // Maps the Volley error subtype to a message. Network, auth and timeout failures share the
        // connection message, while server and parse errors each have their own. Any other type
        // leaves message null.
        String message=(error instanceof NetworkError) ? getString(R.string.interneter_sathe_songjog_hote_pari_nai) :
                (error instanceof ServerError)? getString(R.string.server_not_found):
                        error instanceof AuthFailureError? getString(R.string.interneter_sathe_songjog_hote_pari_nai):
                                (error instanceof ParseError) ?  getString(R.string.arse_error):
                                        (error instanceof TimeoutError) ? getString(R.string.interneter_sathe_songjog_hote_pari_nai):
                                               null;
        Toast.makeText(this, ""+message, Toast.LENGTH_LONG).show();
    }

    /**
     * Applies a fixed 40,000 ms timeout and then enqueues the request, so calling this also sends
     * it. retry rethrows the error at once, which makes Volley pass the first failure straight to
     * the error listener without trying again.
     */
    private void setPolicy(StringRequest stringRequest) {
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 40000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }
    private void getAllCartItem() {

        // Rows arrive on the main thread and go to onGetAllDataSuccess. The subscription is kept
        // in compositeDisposable so that onStop can cancel it.
        Disposable disposable=cartDataSource.getAllCart().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGetAllDataSuccess,
                        throwable -> Toast.makeText(this,"GET CART" +throwable.getMessage(),Toast.LENGTH_LONG).show());
        compositeDisposable.add(disposable);
        // Stops the refresh spinner as soon as the query is subscribed, not when the rows arrive.
        mLayout.setRefreshing(false);
    }

    /**
     * A null or empty result hides the list and the total card and shows the empty label, without
     * recalculating the total. Otherwise the shared list is refilled in place, the adapter is
     * notified and the total is recomputed.
     */
    private void onGetAllDataSuccess(List<ProductCartItem> productCartItems) {
        if(productCartItems==null || productCartItems.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            empty_cart.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            empty_cart.setVisibility(View.GONE);
            productCartItemList.clear();
            productCartItemList.addAll(productCartItems);
            cartAdapter.notifyDataSetChanged();
            calculateTotalPrice();
        }
    }

    /**
     * Chains two database queries, the price sum and then the item count, each run on an IO thread
     * with its result on the main thread. With both values it walks every tier and subtracts that
     * tier's percentage from the running total whenever the count falls in the tier's range.
     * Because each discount is taken from the running total, overlapping tiers compound. Example:
     * sum 1000.0, count 5 and one tier 3..10 at 10% give 1000 * 10 / 100 = 100 off, leaving 900.
     */
    private void calculateTotalPrice() {

        cartDataSource.sumPriceInCart().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Double>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Double aDouble) {

                        total_price_of_cart=aDouble;
                        Log.d("taka",""+aDouble);
                        cartDataSource.countItemInCart().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<Integer>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(@NonNull Integer integer) {
                                        // start from this call's own sum: another calculation may have set the field meanwhile
                                        total_price_of_cart=aDouble;
                                        total_quantity_of_cart=integer;
                                        for(int i=0;i<itemPriceList.size();i++){
                                            int min_amount=itemPriceList.get(i).getMin_amount();
                                            int max_amount=itemPriceList.get(i).getMax_amount();
                                            // Both bounds are inclusive: with min 1 and max 5,
                                            // counts of 1 and of 5 both qualify.
                                            if (total_quantity_of_cart >= min_amount && total_quantity_of_cart <= max_amount) {
                                                // The total is a double, so the division keeps
                                                // fractions: 999 at 15% gives 149.85 off, leaving
                                                // 849.15.
                                                double discountAmount = total_price_of_cart * itemPriceList.get(i).getDiscount_percentage() / 100;
                                                total_price_of_cart -= discountAmount;
                                            }

                                        }
                                        // a quantity that no tier takes pays the plain sum
                                        int total_taka_int=(int) total_price_of_cart;

                                        // The (int) cast truncates, so 849.15 is shown as 849 and
                                        // total_taka becomes "849".
                                        total_price.setText(String.format("Total TK: %s", total_taka_int));
                                        total_taka=String.valueOf(total_taka_int);
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {

                                    }
                                });
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });

    }

    /**
     * Empties the cart table, then mirrors that in the UI. It posts a sticky CounterCartEvent so
     * that subscribers registering later still get it, and empties the shared list. It shows the
     * empty state through onGetAllDataSuccess and resets the PRODUCT flag so that onStart does not
     * clear the cart again.
     */
    private void clearCart() {
        cartDataSource.cleanCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Integer integer) {
                        Toast.makeText(ProductCartActivity.this,R.string.dilit_holo,Toast.LENGTH_LONG).show();
                        EventBus.getDefault().postSticky(new CounterCartEvent(true));
                        // after clear cart update value in UI
                        productCartItemList.clear();
                        cartAdapter.notifyDataSetChanged();
                        onGetAllDataSuccess(productCartItemList);
                        OptionsUtils.savePrefs(ProductCartActivity.this, "PRODUCT",false);


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Toast.makeText(ProductCartActivity.this,"CLEAR CART"+e.getMessage(),Toast.LENGTH_LONG).show();

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();

        // The check comes first because onStart runs on every return to the screen, and EventBus
        // rejects registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // the cart's rows are followed again after onStop let them go
        getAllCartItem();

        // this is from local db, every time when user will open product cart activity, it will be empty cart. according shared preference.
        if( OptionsUtils.getBooleanPref(this, "PRODUCT", false) )
            clearCart();

    }

    @Override
    protected void onStop() {
        // Disposes the database subscriptions, including the cart query, so each onStart begins a
        // new one. clear, unlike dispose, leaves the container usable for later additions.
        compositeDisposable.clear();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onStop has normally unregistered already.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    /**
     * Because the subscription is sticky, the most recent UpdateItemInCart is delivered again on
     * every registration in onStart, even if it was already handled.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onUpdateItemInCart(UpdateItemInCart event) {
        if (event.getProductCartItem() != null) {
            // The saved state is restored right after the update succeeds, once the total
            // recalculation has been started.
            recyclerviewSate=Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
            cartDataSource.updateCartItem(event.getProductCartItem())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onSuccess(@NonNull Integer integer) {
                            calculateTotalPrice();
                            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerviewSate);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Toast.makeText(ProductCartActivity.this,"UPDATE CART"+e.getMessage(),Toast.LENGTH_LONG).show();

                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        mLayout.setRefreshing(true);
        // The list is emptied here and refilled by getAllCartItem, which also turns the spinner
        // off again.
        productCartItemList.clear();
        getAllCartItem();
    }
}
