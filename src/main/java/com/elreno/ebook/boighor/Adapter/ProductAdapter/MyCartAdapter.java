/*
 * Shows the cart's items with image, name, price and quantity, and lets the user raise or lower a
 * quantity or delete an item. Quantity changes are made on the in-memory cart item and announced
 * as sticky EventBus events, with no database write here. Deletes go through a local cart data
 * source on the app database. The shown count and the item's quantity are changed together, and
 * each press starts from the shown count.
 */
package com.elreno.ebook.boighor.Adapter.ProductAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ProductCart.CartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.LocalCartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.Items.EventBus.CounterCartEvent;
import com.elreno.ebook.boighor.Items.EventBus.UpdateItemInCart;
import com.elreno.ebook.boighor.R;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCartAdapter extends RecyclerView.Adapter<MyCartAdapter. CartViewHolder> {

    Context context;
    List<ProductCartItem> productCartItemList;
    CartDataSource cartDataSource;

    public MyCartAdapter(Context context, List<ProductCartItem> productCartItemList) {

        this.context = context;
        this.productCartItemList = productCartItemList;
        // Built from the shared database instance and used only by the delete button.
        this.cartDataSource=new LocalCartDataSource(AppDatabase.getInstance(context).cartDAO());
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView= LayoutInflater.from(context).inflate(R.layout.item_cart,parent,false);

        return new CartViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, final int position) {
            final ProductCartItem cartItem=productCartItemList.get(position);
            Picasso.get().load(cartItem.getProductImage()).placeholder(R.drawable.logo).error(R.drawable.logo).
                    into(holder.product_image);
            holder.product_name.setText(cartItem.getProductName());
            holder.product_price.setText(String.valueOf(cartItem.getProductPrice()));
            holder.tv_number.setText(String.valueOf(cartItem.getProductQuantity()));

            holder.btn_increase.setOnClickListener(v -> {
                // The current quantity is read from the shown text, which bind and the buttons
                // only ever set from an int, so parsing succeeds.
                int quantity=Integer.parseInt(String.valueOf(holder.tv_number.getText()));
                // Stock is the upper bound: with a stock of 3, presses take the quantity from 1 to
                // 2 to 3, and a further press shows the toast instead.
                if (quantity<cartItem.getStock()){
                    quantity++;
                    holder.tv_number.setText(String.valueOf(quantity));
                    cartItem.setProductQuantity(quantity);
                    // A sticky post keeps the latest event, so a subscriber that registers later
                    // still receives the change.
                    EventBus.getDefault().postSticky(new UpdateItemInCart(cartItem));
                }else {
                    Toast.makeText(context,"Out of stock",Toast.LENGTH_SHORT).show();
                }
            });

            holder.btn_decrease.setOnClickListener(v -> {
                int quantity=Integer.parseInt(String.valueOf(holder.tv_number.getText()));
                // Quantity never goes below 1 this way; at 1 a press does nothing, and removal is
                // left to the delete button.
                if (quantity>1){
                    quantity--;
                    holder.tv_number.setText(String.valueOf(quantity));
                    cartItem.setProductQuantity(quantity);
                    EventBus.getDefault().postSticky(new UpdateItemInCart(cartItem));
                }
            });
            holder.btn_delete.setOnClickListener(v -> {
                // The database delete runs on an io thread, and its result is handled on the main
                // thread, where the list and views can be changed.
                cartDataSource.deleteCartItem(cartItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(Integer integer) {
                                // The list changes only after the database reports success. A
                                // failure leaves the row and shows nothing. The row is found by its
                                // product, as an earlier delete may have moved it.
                                productCartItemList.remove(cartItem);
                                notifyItemRemoved(position);

                                notifyDataSetChanged();
                                // Sticky event telling subscribers that the cart count has changed
                                // after a removal.
                                EventBus.getDefault().postSticky(new CounterCartEvent(true));
                                Toast.makeText(context,context.getString(R.string.delete_msg),Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list, which the delete handler shrinks in place.
        return productCartItemList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        ImageView product_image,btn_delete;
        TextView product_name,product_price,tv_number;
        Button btn_increase,btn_decrease;
        CartViewHolder(@NonNull View itemView) {
            super(itemView);
            product_image=itemView.findViewById(R.id.product_image);
            btn_delete=itemView.findViewById(R.id.btn_delete);
            product_name=itemView.findViewById(R.id.product_name);
            product_price=itemView.findViewById(R.id.product_price);
            tv_number=itemView.findViewById(R.id.tv_number);
            btn_increase=itemView.findViewById(R.id.btn_increase);
            btn_decrease=itemView.findViewById(R.id.btn_decrease);

        }
    }
}
