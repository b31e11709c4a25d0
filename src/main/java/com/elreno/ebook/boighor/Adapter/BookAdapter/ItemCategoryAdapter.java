/*
 * Binds category names and icons into rows and turns a tap into a launch of a category book list.
 * The from field picks CommonActivity for "main" and CommonLibraryActivity otherwise. Both
 * branches pass the same extras: name "home", the tapped position, the category title and its id.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Book.CommonLibraryActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class ItemCategoryAdapter extends RecyclerView.Adapter<ItemCategoryAdapter.MyCategoryViewHolder> {
    Context context;
    List<ItemCategory> itemCategoryList;
    String from;

    public ItemCategoryAdapter(Context context, List<ItemCategory> itemCategoryList, String from) {
        this.context = context;
        this.itemCategoryList = itemCategoryList;
        this.from = from;
    }

    @NonNull
    @NotNull
    @Override
    public MyCategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_layout, parent, false);
        return new MyCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyCategoryViewHolder holder, int position) {

        holder.name_bn.setText(itemCategoryList.get(position).getName_bn());
        // An empty icon string skips Picasso and shows the logo. A non-empty one loads with the
        // logo as placeholder and error image, so every recycled row gets a fresh image in either
        // branch.
        if (!itemCategoryList.get(position).getIcon().isEmpty() && !itemCategoryList.get(position).getIcon().equals(""))
            Picasso.get()
                    .load(itemCategoryList.get(position).getIcon())
                    .error(R.drawable.logo)
                    .placeholder(R.drawable.logo)
                    .into(holder.icon);
        else {
            holder.icon.setImageResource(R.drawable.logo);
        }

        // The lambda captures the bind-time position and uses it both to read the category and as
        // the "position" extra.
        holder.itemView.setOnClickListener(v -> {
            if (from.equals("main")) {
                Intent intent = new Intent(context, CommonActivity.class);
                intent.putExtra("name", "home");
                intent.putExtra("position", position);
                intent.putExtra("title", itemCategoryList.get(position).getName_bn());
                intent.putExtra("categoryId", itemCategoryList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            } else {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name", "home");
                intent.putExtra("position", position);
                intent.putExtra("title", itemCategoryList.get(position).getName_bn());
                intent.putExtra("categoryId", itemCategoryList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            }

        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows rather than failing.
        return itemCategoryList != null ? itemCategoryList.size() : 0;
    }

    static class MyCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name_bn;
        RoundedImageView icon;

        MyCategoryViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            name_bn = itemView.findViewById(R.id.category_name);
            icon = itemView.findViewById(R.id.category_image);
        }
    }
}
