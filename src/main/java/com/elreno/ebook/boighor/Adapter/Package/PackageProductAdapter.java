/*
 * Shows the products inside a package, each as a rounded thumbnail, an English name and a price
 * line. Picasso loads the thumbnail with the logo as both placeholder and error image. The price
 * carries a fixed prefix, so a price of 250 shows as "Price :250". The list is held by reference,
 * and rows are display only, with no click handling.
 */
package com.elreno.ebook.boighor.Adapter.Package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemProduct.ItemProduct;
import com.elreno.ebook.boighor.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PackageProductAdapter extends RecyclerView.Adapter<PackageProductAdapter.PackageViewHolder> {
    Context context;
    List<ItemProduct> itemProductList;

    public PackageProductAdapter(Context context, List<ItemProduct> itemProductList) {
        this.context = context;
        this.itemProductList = itemProductList;
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View iew= LayoutInflater.from(context).inflate(R.layout.layout_package_product,parent,false);
        return new PackageViewHolder(iew);
    }

    @Override
    public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
        // Setting the logo as both error and placeholder image means a slow or failing load still
        // leaves the row with a picture.
        Picasso.get().load(itemProductList.get(position).getThumbnail_image()).error(R.drawable.logo)
                .placeholder(R.drawable.logo).into(holder.pp_image);

        holder.pp_name.setText(itemProductList.get(position).getProduct_name_en());
        // %s writes a null price as the text "null".
        holder.pp_price.setText(String.format("Price :%s", itemProductList.get(position).getPrice()));
    }

    @Override
    public int getItemCount() {
        return itemProductList.size();
    }

    static class PackageViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView pp_image;
        TextView pp_name,pp_price;
        PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            pp_image=itemView.findViewById(R.id.p_p_image);
            pp_name=itemView.findViewById(R.id.p_p_name);
            pp_price=itemView.findViewById(R.id.p_p_price);
        }
    }
}
