/*
 * Shows a list of category cards with one highlighted, and reports taps to an ItemClickListener.
 * The highlighted index lives both in the selectedItem field and in the static Constants.index.
 * The constructor sets both, binds read only Constants.index, and clicks update both. Any other
 * code that reads or writes Constants.index therefore shares this selection.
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

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ItemCategoryDetailAdapter extends RecyclerView.Adapter<ItemCategoryDetailAdapter.MyCategoryViewHolder> {
    Context context;
    List<ItemCategory> itemCategoryList;
    int selectedItem;
    ItemClickListener listener;

    public ItemCategoryDetailAdapter(Context context, List<ItemCategory> itemCategoryList, int selectedItem, ItemClickListener listener) {
        this.context = context;
        this.itemCategoryList = itemCategoryList;
        this.selectedItem = selectedItem;
        this.listener = listener;
        Constants.index = selectedItem;
    }

    @NonNull
    @NotNull
    @Override
    public MyCategoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_detail_layout, parent, false);
        return new MyCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyCategoryViewHolder holder, int position) {
        holder.name_bn.setText(itemCategoryList.get(position).getName_bn());

        // The selected row gets the purple card with white text, and the others get the search
        // background with black text. Both branches set the selected state, card colour and text
        // colour, so recycled rows are always reset.
        if (Constants.index == position) {
            holder.itemView.setSelected(true);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
            holder.name_bn.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemView.setSelected(false);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorSearchBackground));
            holder.name_bn.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.itemView.setOnClickListener(v -> {
            // The listener hears the click before the selection moves. Only the old and new rows
            // are rebound: with row 2 selected, tapping 5 redraws rows 2 and 5. previousItem comes
            // from the field, not from Constants.index.
            listener.onItemClick(itemCategoryList.get(position));
            int previousItem = selectedItem;
            selectedItem = position;
            Constants.index = position;
            notifyItemChanged(previousItem);
            notifyItemChanged(position);
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return itemCategoryList != null ? itemCategoryList.size() : 0;
    }

    public interface ItemClickListener {
        void onItemClick(ItemCategory clickItem);
    }

    static class MyCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name_bn;
        CardView cardView;

        MyCategoryViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            name_bn = itemView.findViewById(R.id.category_name_bn);
            cardView = itemView.findViewById(R.id.lll);
        }
    }
}
