/*
 * Binds a list of products into cards that show a thumbnail, category, name and a price written in
 * Bengali digits, and wires two taps on each card. Tapping the card opens the detail screen with
 * the product id. Tapping the cart icon first checks the stored user id and sends a signed-out
 * user to login. Otherwise it builds a one-unit cart item and looks it up in the local cart store.
 * A matching stored row is updated, and any other result inserts the item; either success posts a
 * sticky cart-counter event over EventBus. The cart data source and the disposable container are
 * created once per adapter and shared by every row.
 */
package com.elreno.ebook.boighor.Adapter.ProductAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ProductCart.CartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.LocalCartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.Items.EventBus.CounterCartEvent;
import com.elreno.ebook.boighor.Items.ItemProduct.ItemProduct;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Product.ProductDetailActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    Context context;
    List<ItemProduct> itemProductList;
    /**
     * Read from preferences on each cart tap, not at construction, so a login made after the list
     * was built is picked up.
     */
    String uid;
    /**
     * Holds the insert subscriptions started from cart taps; the lookup and update observers are
     * not added to it.
     */
    CompositeDisposable compositeDisposable;
    /**
     * One data source per adapter, built over the cart DAO of the shared database instance.
     */
    CartDataSource cartDataSource;

    /**
     * The list is kept by reference, so later changes to it show only after the caller notifies
     * the adapter.
     */
    public ProductAdapter(Context context, List<ItemProduct> itemProductList) {
        this.context = context;
        this.itemProductList = itemProductList;
        compositeDisposable = new CompositeDisposable();
        cartDataSource = new LocalCartDataSource(AppDatabase.getInstance(context).cartDAO());
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final ItemProduct product = itemProductList.get(position);

        // A missing or empty thumbnail URL shows the app logo directly, and a URL that fails to
        // load falls back to the same logo through Picasso's error image.
        if (product.getThumbnail_image() != null && !product.getThumbnail_image().isEmpty()) {
            Picasso.get().load(product.getThumbnail_image()).error(R.drawable.logo).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.logo);
        }

        holder.category.setText(product.getCategory_name_bn());
        holder.name.setText(product.getProduct_name_bn());

        // The offer price wins when present, and otherwise the regular price is shown. Either way
        // ASCII digits become Bengali digits, so an offer of "250.50" displays as "৳ ২৫০.৫০".
        if (product.getOffer_price() != null && !product.getOffer_price().isEmpty() && !product.getOffer_price().equals("")) {
            holder.price.setText(String.format("৳ %s", getEnglishToBangla(product.getOffer_price())));
        } else {
            holder.price.setText(String.format("৳ %s", getEnglishToBangla(product.getPrice())));
        }

        // The listener captures this position's product, so rebinding a recycled holder replaces
        // it with the new row's product.
        holder.itemView.setOnClickListener(view -> {

            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("id", product.getId());
            context.startActivity(intent);
        });

        holder.icon.setOnClickListener(view -> {

            uid = OptionsUtils.getStringPrefs(context, "USER_ID","");

            // An empty id, the default when the preference is missing, counts as signed out. The
            // user is prompted and sent to login, and nothing is written to the cart.
            if (uid.equals("")){
                Toast.makeText(context,R.string.login_first, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
            else {
                // The cart line uses the same price choice as the displayed price, but parsed as a
                // number, so a non-numeric price string throws NumberFormatException from this
                // click. Quantity starts at one with no extra price.
                final ProductCartItem productCartItem = new ProductCartItem();
                productCartItem.setProductId(product.getId());
                productCartItem.setProductName(product.getProduct_name_bn());
                productCartItem.setProductImage(product.getThumbnail_image());

                if (product.getOffer_price() != null && !product.getOffer_price().isEmpty() && !product.getOffer_price().equals("")) {
                    productCartItem.setProductPrice(Double.valueOf(product.getOffer_price()));
                } else {
                    productCartItem.setProductPrice(Double.valueOf(product.getPrice()));
                }
                productCartItem.setProductQuantity(1);
                productCartItem.setProductExtraPrice(0.0);

                // The lookup runs on the IO scheduler and its result is delivered on the main
                // thread, because the toasts and events below touch the UI.
                cartDataSource.getIteminCart(productCartItem.getProductId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<ProductCartItem>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(ProductCartItem productCartItemFromDB) {
                                // When the stored row equals the new item, the stored row is
                                // written back as read and the cart-updated message is shown. Any
                                // error from that update is ignored.
                                if (productCartItemFromDB.equals(productCartItem)) {
                                    cartDataSource.updateCartItem(productCartItemFromDB)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new SingleObserver<Integer>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onSuccess(Integer integer) {
                                                    Toast.makeText(context, context.getString(R.string.cart_updated), Toast.LENGTH_LONG).show();
                                                    // Sticky posting keeps the latest event for
                                                    // subscribers that register later, so a cart badge
                                                    // shown afterwards still learns of the change.
                                                    EventBus.getDefault().postSticky(new CounterCartEvent(true));
                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }
                                            });
                                } else {
                                    // A stored row that differs from the new item is replaced by
                                    // the new one-unit item.
                                    compositeDisposable.add(cartDataSource.insertOrReplace(productCartItem)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() -> {
                                                Toast.makeText(context, context.getString(R.string.sofol_vabe_cart_e_add_holo), Toast.LENGTH_LONG).show();
                                                EventBus.getDefault().postSticky(new CounterCartEvent(true));
                                            }, throwable -> {
                                                // Insert failures surface only as a toast carrying
                                                // the exception message.
                                                Toast.makeText(context, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                                            }));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                compositeDisposable.add(cartDataSource.insertOrReplace(productCartItem)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                            Toast.makeText(context, context.getString(R.string.sofol_vabe_cart_e_add_holo), Toast.LENGTH_LONG).show();
                                            EventBus.getDefault().postSticky(new CounterCartEvent(true));
                                        }, throwable -> {
                                            Toast.makeText(context, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                                        }));
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (itemProductList != null) ? itemProductList.size() : 0;
    }

    /**
     * Looks up the card's views once per holder, so binding only sets values. The field icon is
     * the view with id btn_delete, and its taps run the add-to-cart flow.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView name, category, price;
        RoundedImageView image;
        ImageView icon;

        ProductViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.product_price);
            image = itemView.findViewById(R.id.product_image);
            icon = itemView.findViewById(R.id.btn_delete);
            category = itemView.findViewById(R.id.product_category_name);
        }
    }

    /**
     * Maps each of the ten ASCII digits to the Bengali digit at the same index and copies every
     * other character, such as the decimal point, unchanged; "1200" becomes "১২০০". The input must
     * not be null, since toCharArray is called on it directly, and an empty string gives an empty
     * result.
     */
    private String getEnglishToBangla(String string) {

        Character[] banglaDigits = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] englishDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        StringBuilder builder = new StringBuilder();


        for (char c : string.toCharArray()) {
            Character ch = c;

            for (int i = 0; i < 10; i++) {
                if (c == englishDigits[i]) {
                    ch = banglaDigits[i];
                    break;
                }
            }
            builder.append(ch);
        }
        return builder.toString();
    }
}
