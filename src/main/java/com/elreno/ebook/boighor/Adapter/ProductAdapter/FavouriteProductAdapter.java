/*
 * Lists the products the user has marked as favourite and lets the user open a product or remove
 * it from favourites. Each row shows an image, two names and a price in Bengali digits. Deletes go
 * through a local data source built from the app database's favourite DAO. They run on an RxJava
 * io thread, and the adapter drops the item from its list and redraws only when the delete
 * succeeds, on the main thread. updateList swaps in a new list, and both display and deletes then
 * work on that list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProduct;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.FavouriteProductDataSource;
import com.elreno.ebook.boighor.Database.FavoriteProfuct.LocalFavouriteProductDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Product.ProductDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class FavouriteProductAdapter extends RecyclerView.Adapter<FavouriteProductAdapter.FavouriteProductViewHolder> {

    Context context;
    List<FavouriteProduct> favouriteProductList;
    /**
     * Created once per adapter from the shared database instance and used only for deletes.
     */
    FavouriteProductDataSource favouriteProductDataSource;


    public FavouriteProductAdapter(Context context, List<FavouriteProduct> favouriteProductList) {
        this.context = context;
        this.favouriteProductList = favouriteProductList;
        this.favouriteProductDataSource=new LocalFavouriteProductDataSource(AppDatabase.getInstance(context).favouriteProductDao());
    }

    @NonNull
    @Override
    public FavouriteProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_favorite_product,parent,false);


        return new FavouriteProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteProductViewHolder holder, int position) {
        // The item is captured here, so the click handlers below act on this product even if
        // positions shift later.
        FavouriteProduct favouriteProduct=favouriteProductList.get(position);

        // A null or blank thumbnail skips Picasso entirely and shows the logo directly.
        if (favouriteProduct.getThumbnail_image()!=null&&!favouriteProduct.getThumbnail_image().isEmpty()){
            Picasso.get().load(favouriteProduct.getThumbnail_image()).error(R.drawable.logo)
                    .into(holder.image);

        }else {
            holder.image.setImageResource(R.drawable.logo);
        }
        holder.category.setText(favouriteProduct.getName_en());
        holder.name.setText(favouriteProduct.getName_bn());
        // The offer price is shown whenever it has any text, otherwise the regular price is shown.
        // Either way the digits are converted, so "120" shows as "৳ ১২০".
        if (favouriteProduct.getOffer_price()!=null&&!favouriteProduct.getOffer_price().isEmpty()&&!favouriteProduct.getOffer_price().equals("")){
            holder.price.setText(String.format("৳ %s", getEnglishToBangla(favouriteProduct.getOffer_price())));
        }else {
            holder.price.setText(String.format("৳ %s", getEnglishToBangla(favouriteProduct.getProductPrice())));
        }
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("id", favouriteProduct.getId());
            context.startActivity(intent);
            // Called after startActivity to set the transition animation for that launch.
            CustomIntent.customType(context, "left-to-right");
        });
        holder.icon.setOnClickListener(v -> {
            // The delete runs on an io thread, and its result is delivered on the main thread,
            // where the list and views may be touched.
            favouriteProductDataSource.deleteFavourite(favouriteProduct.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            // Removes by object, not by position, so the right entry goes even if
                            // the list changed since binding. The full redraw then renumbers all
                            // rows.
                            favouriteProductList.remove(favouriteProduct);
                            notifyDataSetChanged();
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
        return favouriteProductList.size();
    }

    /**
     * Replaces the list reference instead of copying into it, so later removals change the
     * caller's list. A full redraw is needed because any row may differ.
     */
    public void updateList(List<FavouriteProduct> list){
        this.favouriteProductList=list;
        notifyDataSetChanged();
    }
    static class FavouriteProductViewHolder extends RecyclerView.ViewHolder {
        TextView name,price,category;
        RoundedImageView image;
        ImageView icon;

        FavouriteProductViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.product_name);
            price=itemView.findViewById(R.id.product_price);
            image=itemView.findViewById(R.id.product_image);
            icon=itemView.findViewById(R.id.btn_delete);
            category=itemView.findViewById(R.id.product_category_name);

        }

    }

    // Replaces ASCII digits with Bengali digits, leaving other characters unchanged
    private String getEnglishToBangla(String s){
        Character[] banglaSymbolList={'০','১','২','৩','৪','৫','৬','৭','৮','৯'};
        Character[] englishSymbolList={'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        // s must not be null, because toCharArray is called on it directly.
        char[]charArray =s.toCharArray();
        StringBuilder finalReturnString=new StringBuilder();
        for (char c:charArray){
            Character characterToAppend=null;
            // Scans the digit table for each character. A match sets the Bengali digit and stops,
            // and each miss resets the value to the character itself. So after the loop '7'
            // becomes '৭', while a non-digit such as '.' keeps its value.
            for (int i=0; i< englishSymbolList.length; i++){
                if (c==englishSymbolList[i]){
                    characterToAppend=banglaSymbolList[i];
                    break;
                }else {
                    characterToAppend=c;
                }
            }
            finalReturnString.append(characterToAppend);
        }
        return finalReturnString.toString();
    }
}
