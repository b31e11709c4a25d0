/*
 * Binds each ItemSearch to a row that shows its book name. A tap starts ProductDetailActivity with
 * the item's id under the "id" extra, then applies CustomIntent's left-to-right transition. The
 * holder caches tv_search, so binding does not look the view up again. The one context passed in
 * both inflates the rows and starts the activity.
 */
package com.elreno.ebook.boighor.Adapter.ProductAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemBook.ItemSearch;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Product.ProductDetailActivity;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

/**
 * Product search results: one name a row (layout_search); a tap opens the product.
 */
public class ProductSearchAdapter extends RecyclerView.Adapter<ProductSearchAdapter.SearchViewHolder> {

    Context context;
    List<ItemSearch> itemSearchList;

    public ProductSearchAdapter(Context context, List<ItemSearch> itemSearchList) {
        this.context = context;
        this.itemSearchList = itemSearchList;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        ItemSearch item = itemSearchList.get(position);
        holder.tv_search.setText(item.getBook_name());
        // The listener captures this position's item and is set again on every bind, so a recycled
        // holder always opens the product its row now shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("id", item.getId());
            context.startActivity(intent);
            // The transition is applied right after startActivity, on the same context.
            CustomIntent.customType(context, "left-to-right");
        });
    }

    @Override
    public int getItemCount() {
        return itemSearchList.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView tv_search;

        SearchViewHolder(View itemView) {
            super(itemView);
            tv_search = itemView.findViewById(R.id.tv_search);
        }
    }
}
