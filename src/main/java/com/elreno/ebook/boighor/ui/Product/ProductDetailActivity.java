/*
 * Shows one product's detail screen and lets the user favourite it, add it to the local cart or
 * buy it straight away. initView reads the product id from the launching intent, and getData then
 * posts that id to a remote endpoint with Volley. The response fills the name, price, stock,
 * description, rating, a three-image slider with dot indicators, and the price tier list. The
 * quantity stepper reprices through calculated, which reads the tiers and stock stored by that
 * response. Buy now sends a one-item list and the total to DeliveryActivity, while add to cart
 * updates or inserts a row through RxJava and then posts a sticky CounterCartEvent.
 */
package com.elreno.ebook.boighor.ui.Product;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.ProductAdapter.PriceAdapter;
import com.elreno.ebook.boighor.Adapter.ProductAdapter.ProductSliderAdapter;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProduct;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProductDataSource;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.LocalFavouriteProductDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.CartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.LocalCartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.Items.EventBus.CounterCartEvent;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.Items.ItemProduct.ItemPrice;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
    LinearLayout layoutIndicator;
    ViewPager viewPager;
    ProductSliderAdapter adapter;
    TextView p_e_name, p_b_name, price, cut_price, product_description, go_web, tv_number, tv_out_of_stock;
    RatingBar ratingBar;
    RecyclerView price_recycler;
    ImageButton fab;
    CompositeDisposable compositeDisposable;
    FavouriteProductDataSource favouriteProductDataSource;
    /**
     * Filled only by the getData response and null until it arrives, apart from id, which initView
     * sets from the intent.
     */
    String id, name_bn, name_en, thumbnail_image, productPrice, offer_price, video_link;
    RelativeLayout btn_add_to_cart;
    ImageButton btn_back;
    Button btn_increase, btn_decrease, btn_buy_now;
    String uid;
    PriceAdapter priceAdapter;
    CartDataSource cartDataSource;
    /**
     * price1 is the last total calculated produced and keeps its value between calls; stock comes
     * from the response and is 0 before it.
     */
    int price1, calculated_price, stock;
    List<ItemSlider> itemSliderList = new ArrayList<>();
    /**
     * Quantity shown in tv_number; it starts at 1 and the decrease listener never lets it go below
     * 1.
     */
    int number = 1;

    /**
     * Reused by buy now, which clears it on each press.
     */
    ArrayList<ProductCartItem> productCartItemList = new ArrayList<>();
    /**
     * Price tiers from the response; the same list instance is handed to PriceAdapter, so tier
     * lookups and the displayed rows read the same data.
     */
    ArrayList<ItemPrice> itemPriceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getData because getData's params read id, and its callback
        // writes into the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initView();
        getData();
        // Saves whatever product fields are held at tap time; before the response arrives these
        // are null except id.
        fab.setOnClickListener(v -> {
            FavouriteProduct item = new FavouriteProduct();
            item.setId(id);
            item.setName_bn(name_bn);
            item.setName_en(name_en);
            item.setThumbnail_image(thumbnail_image);
            item.setProductPrice(productPrice);
            item.setOffer_price(offer_price);
            compositeDisposable.add(favouriteProductDataSource.insertReplaceFavouriteProduct(item)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        Toast.makeText(ProductDetailActivity.this, R.string.safoller_sathe_cart_e_added, Toast.LENGTH_LONG).show();
                    }, Throwable -> Toast.makeText(ProductDetailActivity.this, "ERROR " + Throwable.getMessage(), Toast.LENGTH_LONG).show()));
        });
        // video_link is null until the response has been parsed.
        go_web.setOnClickListener(v -> {
            Intent intent = new Intent(ProductDetailActivity.this, WebActivity.class);
            intent.putExtra("url", video_link);
            intent.putExtra("title", "বইঘর");
            startActivity(intent);
            CustomIntent.customType(ProductDetailActivity.this, "left-to-right");
        });
        btn_add_to_cart.setOnClickListener(v -> {
            // An empty uid is the preference default used in initView, so it means no user id has
            // been stored.
            if (uid.equals("")) {
                Toast.makeText(this, R.string.login_first, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                intent.putExtra("from", "product");
                intent.putExtra("title", "বইঘর");
                startActivity(intent);
                CustomIntent.customType(ProductDetailActivity.this, "left-to-right");
            } else if (productPrice != null) {
                insertCart();
            }

        });
        // The count is raised before repricing, so calculated sees the new amount and can disable
        // this button once stock is reached.
        btn_increase.setOnClickListener(v -> {
            number = number + 1;
            calculated_price = calculated(number, btn_increase, "inc");
            tv_number.setText(String.valueOf(number));
            btn_buy_now.setText(String.format("কিনুন %s টাকা", getEnglishToBangla(String.valueOf(calculated_price))));
        });
        btn_decrease.setOnClickListener(v -> {
            // Re-enabled first because calculated only ever disables the increase button.
            btn_increase.setClickable(true);
            btn_increase.setEnabled(true);
            if (number > 1) {
                number = number - 1;
                calculated_price = calculated(number, btn_increase, "dec");
                tv_number.setText(String.valueOf(number));
                btn_buy_now.setText(String.format("কিনুন %s টাকা", getEnglishToBangla(String.valueOf(calculated_price))));
            }
        });
        btn_buy_now.setOnClickListener(v -> {
            if (uid.equals("")) {
                Toast.makeText(ProductDetailActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                CustomIntent.customType(ProductDetailActivity.this, "left-to-right");
            } else {
                ProductCartItem item = new ProductCartItem();
                item.setProductId(id);
                // Quantity is parsed from the label rather than taken from number; the stepper
                // writes it with String.valueOf(number), so after any tap it holds ASCII digits.
                item.setProductQuantity(Integer.parseInt(tv_number.getText().toString()));
                // each press orders just what the screen shows now
                productCartItemList.clear();
                productCartItemList.add(item);
                Intent intent = new Intent(ProductDetailActivity.this, DeliveryActivity.class);
                // calculated_price is the total from the last load or stepper tap, passed as a
                // string.
                intent.putExtra("taka", String.valueOf(calculated_price));
                intent.putExtra("from", "product");
                intent.putParcelableArrayListExtra("list", productCartItemList);
                startActivity(intent);
                CustomIntent.customType(ProductDetailActivity.this, "left-to-right");
            }
        });
        btn_back.setOnClickListener(v -> {
            CustomIntent.customType(ProductDetailActivity.this, "right-to-left");
            finish();
        });
        // Keeps the dot indicators in step with the visible slider page; the other two callbacks
        // are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setCurrentIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    // Total price for the given amount using the matching price tier; disables increase when stock is reached.
    private int calculated(int number, Button btn_ncr, String val) {
        // Amounts up to the stock are priced. Above it, no tier is read and the total already held
        // in price1 is returned unchanged (0 before any match).
        if (number <= stock) {
            // Every tier is scanned and a later matching tier overwrites an earlier one. For
            // example, price 199, discount 15, number 3 and range 1–5: 0.15 × 199 = 29.85, which
            // is truncated to 29, giving 170 × 3 = 510.
            for (int i = 0; i < itemPriceList.size(); i++) {
                int min_amount = itemPriceList.get(i).getMin_amount();
                int max_amount = itemPriceList.get(i).getMax_amount();
                if (number >= min_amount && number <= max_amount) {
                    price1 = itemPriceList.get(i).getPrice();
                    float percentage = itemPriceList.get(i).getDiscount_percentage();
                    percentage = percentage / 100;
                    float discount_price = percentage * price1;
                    // The cast drops the fractional part of the discount, so the unit price is
                    // rounded up to a whole amount.
                    price1 = price1 - (int) discount_price;
                    price1 = price1 * number;
                }
            }
        }
        // This also fires when number equals stock, so the toast appears as soon as the last unit
        // in stock is selected, not only beyond it.
        if (number >= stock) {
            // Increase is disabled only on the "inc" path, once the stock is reached. Decrease
            // re-enables it in its own listener.
            if (val.equals("inc")) {
                btn_ncr.setClickable(false);
                btn_ncr.setEnabled(false);
            }
            Toast.makeText(ProductDetailActivity.this, "Out of stock", Toast.LENGTH_SHORT).show();
        }
        // Returns the field, so a later call that matches no tier repeats this total.
        return price1;
    }

    /**
     * Builds a cart row from the loaded fields; Double.valueOf needs productPrice to be a numeric
     * string, and the caller has already ensured it is not null.
     */
    private void insertCart() {
        ProductCartItem cartItem = new ProductCartItem();
        cartItem.setProductId(id);
        cartItem.setProductName(name_bn);
        cartItem.setProductImage(thumbnail_image);
        cartItem.setProductPrice(Double.valueOf(productPrice));
        cartItem.setProductQuantity(Integer.parseInt(tv_number.getText().toString()));
        cartItem.setProductExtraPrice(0.0);
        cartItem.setStock(stock);
        // Looks up an existing cart row by product id; the result picks between update and insert
        // in onSuccess, and any lookup error falls through to a plain insert in onError.
        cartDataSource.getIteminCart(cartItem.getProductId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ProductCartItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ProductCartItem productCartItem) {
                        // Matching is decided by ProductCartItem.equals. On a match, only the
                        // extra price and quantity are copied onto the stored row, so the row's
                        // other fields stay as stored.
                        if (productCartItem.equals(cartItem)) {
                            productCartItem.setProductExtraPrice(cartItem.getProductExtraPrice());
                            productCartItem.setProductQuantity(cartItem.getProductQuantity());
                            cartDataSource.updateCartItem(productCartItem)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Integer>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(Integer integer) {
                                            Toast.makeText(ProductDetailActivity.this, R.string.cart_sofolvabe_apdate_hoyeche, Toast.LENGTH_LONG).show();
                                            // Posted sticky so a subscriber that registers later
                                            // still receives the cart-count change.
                                            EventBus.getDefault().postSticky(new CounterCartEvent(true));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(ProductDetailActivity.this, "UPDATE CART " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {
                            compositeDisposable.add(cartDataSource.insertOrReplace(cartItem)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> {
                                        Toast.makeText(ProductDetailActivity.this, R.string.sofol_vabe_cart_e_add_holo, Toast.LENGTH_LONG).show();
                                        EventBus.getDefault().postSticky(new CounterCartEvent(true));
                                    }, Throwable -> Toast.makeText(ProductDetailActivity.this, "ERROR " + Throwable.getMessage(), Toast.LENGTH_LONG).show()));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same insert-or-replace as the non-matching branch, so a failed lookup
                        // still adds the item.
                        compositeDisposable.add(cartDataSource.insertOrReplace(cartItem)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    Toast.makeText(ProductDetailActivity.this, R.string.sofol_vabe_cart_e_add_holo, Toast.LENGTH_LONG).show();
                                    EventBus.getDefault().postSticky(new CounterCartEvent(true));
                                }, Throwable -> Toast.makeText(ProductDetailActivity.this, "ERROR " + Throwable.getMessage(), Toast.LENGTH_LONG).show()));

                    }
                });
    }

    private void getData() {
        // A new request queue is built on each call.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://api.example/catalog/vt21/product.php?auth_key=YOUR_AUTH_KEY&get=getproduct";
        // Volley delivers this callback on the main thread, which is why it can touch views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("singleProduct");
                // Only the first element is read; an empty array leaves the screen unchanged.
                if (jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    // Each of these loops runs once, adding image_one, image_two and image_three
                    // in that order; optString yields an empty link when a key is absent.
                    for (int i = 0; i < 1; i++) {
                        ItemSlider slider = new ItemSlider();
                        slider.setLink(object.optString("image_one"));
                        itemSliderList.add(slider);
                    }

                    for (int i = 0; i < 1; i++) {
                        ItemSlider slider = new ItemSlider();
                        slider.setLink(object.optString("image_two"));
                        itemSliderList.add(slider);
                    }

                    for (int i = 0; i < 1; i++) {
                        ItemSlider slider = new ItemSlider();
                        slider.setLink(object.optString("image_three"));
                        itemSliderList.add(slider);
                    }
                    adapter = new ProductSliderAdapter(itemSliderList);
                    viewPager.setAdapter(adapter);
                    // The indicator must be built after the slider list is filled, because
                    // setIndicator sizes itself from that list.
                    setIndicator();
                    setCurrentIndicator(0);
                    // getString and getInt throw JSONException on a missing key, which skips
                    // everything after it, so the views set before that point stay as they are.
                    name_bn = object.getString("name_bn");
                    p_b_name.setText(name_bn);
                    name_en = object.getString("name_en");
                    p_e_name.setText(name_en);
                    thumbnail_image = object.getString("thumbnail_image");
                    productPrice = object.getString("productPrice");
                    cut_price.setText(String.format("৳ %s", getEnglishToBangla(productPrice)));
                    offer_price = object.getString("offer_price");
                    price.setText(String.format("৳ %s", getEnglishToBangla(offer_price)));
                    video_link = object.getString("video_link");
                    product_description.setText(object.getString("s_desc"));
                    ratingBar.setRating((float) object.optDouble("avg_rating"));
                    stock = object.getInt("stock");
                    if (stock > 0) {
                        tv_out_of_stock.setText("স্টক এ পাজল আছে "+stock+" টি");
                    } else {
                        tv_out_of_stock.setText("Out of stock");
                    }
                    // Each tier supplies a title, price, whole-number discount percentage and an
                    // inclusive min/max quantity range, read back in calculated.
                    JSONArray jsonArray1 = object.getJSONArray("priceDetails");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        ItemPrice item = new ItemPrice();
                        item.setPrice_titel(jsonObject1.getString("price_titel"));
                        item.setPrice(jsonObject1.getInt("price"));
                        item.setDiscount_percentage(jsonObject1.getInt("discount_percentage"));
                        item.setMax_amount(jsonObject1.getInt("max_amount"));
                        item.setMin_amount(jsonObject1.getInt("min_amount"));
                        itemPriceList.add(item);
                    }
                    priceAdapter = new PriceAdapter(ProductDetailActivity.this, itemPriceList);
                    price_recycler.setAdapter(priceAdapter);
                    adapter.notifyDataSetChanged();
                    // Prices the starting quantity of 1 through the "inc" path, so with stock 0 or
                    // 1 the increase button is disabled right after loading and the toast shows.
                    calculated_price = calculated(number, btn_increase, "inc");
                    btn_buy_now.setText(String.format("কিনুন %s টাকা",
                            getEnglishToBangla(String.valueOf(calculated_price))));
                }
            } catch (JSONException e) {
                // Parse errors are only logged, and the screen keeps whatever was set before the
                // failure.
                e.printStackTrace();
            }
        }, error -> {
            Toast.makeText(ProductDetailActivity.this, "Error" + error, Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The product id travels in the POST body, not in the URL.
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }
        };

        // Each attempt waits up to 30000 ms, and retry rethrows, so a failed request goes straight
        // to the error listener without being resent.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    private void initView() {
        viewPager = findViewById(R.id.banner_slider_viewpager);
        // id is read here so it is available before getData builds its request params.
        id = getIntent().getStringExtra("id");
        layoutIndicator = findViewById(R.id.layoutIndicator);
        p_b_name = findViewById(R.id.p_b_name);
        p_e_name = findViewById(R.id.p_e_name);
        price = findViewById(R.id.price);
        cut_price = findViewById(R.id.cut_price);
        product_description = findViewById(R.id.product_description);
        ratingBar = findViewById(R.id.ratingBar);
        fab = findViewById(R.id.fab);
        compositeDisposable = new CompositeDisposable();
        favouriteProductDataSource = new LocalFavouriteProductDataSource(
                AppDatabase.getInstance(this).favouriteProductDao());
        go_web = findViewById(R.id.go_web);
        btn_add_to_cart = findViewById(R.id.btn_add_to_cart);
        tv_number = findViewById(R.id.tv_number);
        cartDataSource = new LocalCartDataSource(AppDatabase.getInstance(this).cartDAO());
        btn_increase = findViewById(R.id.btn_increase);
        btn_decrease = findViewById(R.id.btn_decrease);
        btn_buy_now = findViewById(R.id.btn_buy_now);
        btn_back = findViewById(R.id.btn_back);
        // Falls back to an empty string when no user id is stored, which the listeners treat as
        // not logged in.
        uid = OptionsUtils.getStringPrefs(ProductDetailActivity.this, "USER_ID", "");
        price_recycler = findViewById(R.id.price_recycler);
        price_recycler.setHasFixedSize(false);
        // Nested scrolling is turned off so the tier list scrolls with the page instead of on its
        // own.
        price_recycler.setNestedScrollingEnabled(false);
        price_recycler.setLayoutManager(new LinearLayoutManager(ProductDetailActivity.this));
        tv_out_of_stock = findViewById(R.id.tv_out_of_stock);
    }

    /**
     * Adds one inactive dot per slider entry with 8 px side margins; it appends to layoutIndicator
     * without clearing it, so each call adds more dots.
     */
    private void setIndicator() {
        int itemSize = itemSliderList.size();
        ImageView[] indicator = new ImageView[itemSize];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(8, 0, 8, 0);
        for (int i = 0; i < indicator.length; i++) {
            indicator[i] = new ImageView(this);
            indicator[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.onboarding_indicator_inactive));
            indicator[i].setLayoutParams(params);
            layoutIndicator.addView(indicator[i]);
        }
    }

    /**
     * Marks only the dot at index as active; an index outside the children leaves every dot
     * inactive. Every child is cast to ImageView, so layoutIndicator must contain only these dots.
     */
    private void setCurrentIndicator(int index) {
        int children = layoutIndicator.getChildCount();
        for (int i = 0; i < children; i++) {
            ImageView imageView = (ImageView) layoutIndicator.getChildAt(i);
            if (i == index) {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.onboarding_indicator_active));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.onboarding_indicator_inactive));
            }
        }
    }


    // Replaces ASCII digits with Bengali digits, leaving other characters unchanged.
    public String getEnglishToBangla(String string) {
        Character[] bmap = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] emap = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuilder d = new StringBuilder();
        // Each character is mapped through the shared index of emap and bmap; for "540", '5' is
        // emap[5] and becomes bmap[5]. The ৳ sign and spaces pass through as they are.
        for (char c : string.toCharArray()) {
            Character output = c;
            for (int i = 0; i < 10; i++) {
                if (c == emap[i]) {
                    output = bmap[i];
                    break;
                }
            }
            d.append(output);
        }
        return d.toString();
    }
}
