/*
 * Shows product categories as tappable cards with their Bengali names. Tapping a card highlights
 * it and opens the category's product screen with the category id and the shown name. selectedItem
 * is the only state kept across binds: it remembers the last tapped position, starting at 0. Both
 * the previous and the new positions are notified, so RecyclerView rebinds them. Every bind first
 * paints the card in the default background with black text.
 */
package com.elreno.ebook.boighor.Adapter.ProductAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Product.ProductCategoryActivity;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class ItemProductCategoryAdapter extends RecyclerView.Adapter<ItemProductCategoryAdapter.MyCategoryViewHolder> {


    Context  context;
    List<ItemCategory> itemCategoryList;
    int selectedItem;

    /**
     * The constructor is package-private, so only code in this package can create the adapter.
     */
    ItemProductCategoryAdapter(Context context, List<ItemCategory> itemCategoryList) {
        this.context = context;
        this.itemCategoryList = itemCategoryList;
    }

    @NonNull
    @Override
    public MyCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_product_home_category, parent, false);
        return new MyCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCategoryViewHolder holder, int position) {
        holder.name_bn.setText(itemCategoryList.get(position).getName_bn());
        // Reset on every bind because holders are reused; without it, a recycled card would keep
        // another category's colours.
        holder.itemView.setSelected(false);
        holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorSearchBackground));
        holder.name_bn.setTextColor(context.getResources().getColor(R.color.black));
        holder.itemView.setOnClickListener(v -> {
            holder.itemView.setSelected(true);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
            holder.name_bn.setTextColor(context.getResources().getColor(R.color.white));
            // Saves the old position before overwriting it so both rows can be refreshed; for
            // example, tapping 4 after 2 notifies 2 and then 4.
            int olsSelectedItem=selectedItem;
            selectedItem=position;
            notifyItemChanged(olsSelectedItem);
            notifyItemChanged(selectedItem);
            Intent intent = new Intent(context, ProductCategoryActivity.class);
            intent.putExtra("id",itemCategoryList.get(position).getId());
            // The name is read back from the text view, which holds the category's Bengali name
            // set during bind.
            intent.putExtra("name",holder.name_bn.getText().toString());
            context.startActivity(intent);
            CustomIntent.customType(context,"left-to-right");


        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return (itemCategoryList!=null) ? itemCategoryList.size():0;
    }

    static class MyCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name_bn;
        CardView cardView;

        MyCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            name_bn = itemView.findViewById(R.id.textView23);
            cardView=itemView.findViewById(R.id.card8888);
        }
    }
}
