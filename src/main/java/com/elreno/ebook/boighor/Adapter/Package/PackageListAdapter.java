/*
 * Shows packages as image rows and opens the package detail screen when one is tapped. Picasso
 * loads each row's image from the item's image address, showing the logo while loading and on
 * failure. A tap first stores the package id in the shared static Constants.PACKAGE_ID and passes
 * only the price as an intent extra. The id therefore travels through that static field rather
 * than the intent, and it must be written before startActivity.
 */
package com.elreno.ebook.boighor.Adapter.Package;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.Package.ItemPackageList;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Package.PackageDetailsActivity;
import com.elreno.ebook.boighor.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.PackageListViewHolder> {
    Context context;
    List<ItemPackageList> itemPackageListList;

    public PackageListAdapter(Context context, List<ItemPackageList> itemPackageListList) {
        this.context = context;
        this.itemPackageListList = itemPackageListList;
    }

    @NonNull
    @Override
    public PackageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(context).inflate(R.layout.package_list_item,parent,false);


        return new PackageListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PackageListViewHolder holder, int position) {
        Picasso.get().load(itemPackageListList.get(position).getImage()).
                placeholder(R.drawable.logo).
                error(R.drawable.logo).
                into(holder.imageView);
        // The listener uses the position captured at bind time to pick the package.
        holder.itemView.setOnClickListener(v -> {
            Intent intent=new Intent(context, PackageDetailsActivity.class);
            // There is one shared field for all rows, so each tap overwrites the id left by any
            // earlier tap.
            Constants.PACKAGE_ID=itemPackageListList.get(position).getId();
            intent.putExtra("price",itemPackageListList.get(position).getPrice());

            context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {
        return itemPackageListList.size();
    }

    static class PackageListViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        PackageListViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.package_image);
        }
    }

}
