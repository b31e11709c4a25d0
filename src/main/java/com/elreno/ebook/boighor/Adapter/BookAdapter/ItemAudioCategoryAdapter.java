/*
 * Shows categories as selectable cards, with one card at a time highlighted: purple_200 background
 * and white text for it, search background and black text for the rest. The highlighted position
 * lives in the static Constants.index, which the constructor resets to 0 so the first category
 * starts selected, and binding reads it. The instance field selectedItem keeps the previous
 * choice, so a click can redraw just the old and new cards. Clicks are reported to the
 * ItemClickListener with the tapped category.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.Constants;

import java.util.List;

public class ItemAudioCategoryAdapter extends RecyclerView.Adapter<ItemAudioCategoryAdapter.MyCategoryViewHolder> {

    Context context;
    List<ItemCategory> itemCategoryList;
    ItemClickListener listener;
    /**
     * Starts at 0 to match the Constants.index reset in the constructor.
     */
    int selectedItem = 0 ;


    public ItemAudioCategoryAdapter(Context context, List<ItemCategory> itemCategoryList, ItemAudioCategoryAdapter.ItemClickListener listener) {
        this.context = context;
        this.itemCategoryList = itemCategoryList;
        this.listener = listener;
        Constants.index = selectedItem;
    }

    @NonNull
    @Override
    public ItemAudioCategoryAdapter.MyCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_detail_layout, parent, false);
        return new ItemAudioCategoryAdapter.MyCategoryViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ItemAudioCategoryAdapter.MyCategoryViewHolder holder, int position) {
        holder.name_bn.setText(itemCategoryList.get(position).getName_bn());

        // The highlight follows the shared static rather than selectedItem, so any instance of
        // this adapter that writes Constants.index changes what this one draws on its next bind.
        if (Constants.index==position)
        {
            holder.itemView.setSelected(true);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
            holder.name_bn.setTextColor(context.getResources().getColor(R.color.white));

        }
        else
        {
            holder.itemView.setSelected(false);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorSearchBackground));
            holder.name_bn.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The listener is called before the selection changes. Selecting card 3 after card 0
        // stores 3 in both fields and rebinds only positions 0 and 3, not the whole list.
        holder.itemView.setOnClickListener(view -> {
            listener.onItemClick(itemCategoryList.get(position));
            // remember the previously selected item
            int lastItem = selectedItem;

            // mark the clicked item as selected
            selectedItem = position;
            Constants.index=position;

            // redraw both the old and the new selection
            notifyItemChanged(lastItem);
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return itemCategoryList != null ? itemCategoryList.size() : 0;
    }

    static class MyCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView  name_bn;
        CardView cardView;
        MyCategoryViewHolder(View itemView) {
            super(itemView);

            name_bn = itemView.findViewById(R.id.category_name_bn);
            cardView = itemView.findViewById(R.id.lll);
        }
    }

    public interface ItemClickListener {
        void onItemClick(ItemCategory item);
    }
}
