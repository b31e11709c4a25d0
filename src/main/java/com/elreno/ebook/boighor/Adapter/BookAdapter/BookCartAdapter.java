/*
 * Shows the shopping cart's BookCart entries in a RecyclerView, one item_cart view per entry. Each
 * bound row fills the image, name, price and quantity, and wires three buttons. Plus and minus
 * change the quantity on screen and on the entity, then post a sticky UpdateBookInCart event for
 * subscribers. Delete removes the entry through a database data source on an IO thread and, back
 * on the main thread, redraws the rows and posts a sticky CounterCartEvent. The list given to the
 * constructor is kept by reference and read on each bind.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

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
import com.elreno.ebook.boighor.Database.BookCart.BookCart;
import com.elreno.ebook.boighor.Database.BookCart.BookCartDataSource;
import com.elreno.ebook.boighor.Database.BookCart.LocalBookCartDataSource;
import com.elreno.ebook.boighor.Items.EventBus.CounterCartEvent;
import com.elreno.ebook.boighor.Items.EventBus.UpdateBookInCart;
import com.elreno.ebook.boighor.R;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookCartAdapter extends RecyclerView.Adapter< BookCartAdapter.CartViewHolder>  {

    Context context;
    List<BookCart> productCartItemList;
    BookCartDataSource cartDataSource;

    public BookCartAdapter(Context context, List<BookCart> productCartItemList) {
        this.context = context;
        this.productCartItemList = productCartItemList;
        // Wraps the cart DAO from AppDatabase.getInstance; within this adapter only the delete
        // button uses it.
        this.cartDataSource = new LocalBookCartDataSource(AppDatabase.getInstance(context).bookCartDAO());
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( BookCartAdapter.CartViewHolder holder, int position) {
        BookCart cartItem = productCartItemList.get(position);


        // A non-empty image path is loaded with Picasso; an empty one falls back to the app logo
        // drawable.
        if (!cartItem.getProductImage().equals("") && !cartItem.getProductImage().isEmpty()) {
            Picasso.get().load(cartItem.getProductImage()).into(holder.product_image);
        } else {
            holder.product_image.setImageResource(R.drawable.logo);
        }

        holder.product_name.setText(cartItem.getProductName());
        holder.product_price.setText(String.valueOf(cartItem.getProductPrice()));
        holder.tv_number.setText(String.valueOf(cartItem.getProductQuantity()));

        holder.btn_increase.setOnClickListener(v -> {
            // The new quantity is read back from the TextView, not from cartItem, so the text must
            // hold a plain integer. For example "3" becomes 4, which is written to both the view
            // and the entity before the event is posted; notifyDataSetChanged then rebinds every
            // row from the list.
            int number=Integer.parseInt(String.valueOf(holder.tv_number.getText()))+1;
            holder.tv_number.setText(""+number);
            cartItem.setProductQuantity(number);
            EventBus.getDefault().postSticky(new UpdateBookInCart(cartItem));
            notifyDataSetChanged();
        });

        holder.btn_decrease.setOnClickListener(v -> {
            int number=Integer.parseInt(String.valueOf(holder.tv_number.getText()));
            // The quantity never drops below 1: "1" stays 1, while "3" becomes 2. Either way the
            // value is stored on cartItem and a sticky event is posted, even when nothing changed.
            if (number==1)
            {
                holder.tv_number.setText(""+1);
            }
            else
            {
                number=number-1;
                holder.tv_number.setText(""+number);
            }
            cartItem.setProductQuantity(number);
            EventBus.getDefault().postSticky(new UpdateBookInCart(cartItem));
            notifyDataSetChanged();
        });


        // The delete runs on the IO scheduler and its result is observed on the main thread,
        // because the callback touches views and shows a Toast.
        holder.btn_delete.setOnClickListener(v -> cartDataSource.deleteCartItem(cartItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull Integer integer) {

                        // Rows are refreshed and the counter event posted only after the database
                        // reports success. Because the event is sticky, a subscriber that
                        // registers later still receives the last one.
                        notifyDataSetChanged();
                        EventBus.getDefault().postSticky(new CounterCartEvent(true));
                        Toast.makeText(context, context.getResources().getString(R.string.delete_msg), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                }));


    }

    @Override
    public int getItemCount() {
        return productCartItemList.size();
    }

    /**
     * Caches the item_cart child views so binding needs no lookups; delete is an ImageView, while
     * the quantity controls are Buttons.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder{

        ImageView product_image;
        TextView product_name, product_price,tv_number;
        ImageView btn_delete;
        Button btn_increase,btn_decrease;


        CartViewHolder(@NonNull View itemView) {
            super(itemView);

            product_image = itemView.findViewById(R.id.product_image);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            product_name = itemView.findViewById(R.id.product_name);
            product_price = itemView.findViewById(R.id.product_price);
            tv_number = itemView.findViewById(R.id.tv_number);
            btn_increase = itemView.findViewById(R.id.btn_increase);
            btn_decrease = itemView.findViewById(R.id.btn_decrease);

        }
    }
}
