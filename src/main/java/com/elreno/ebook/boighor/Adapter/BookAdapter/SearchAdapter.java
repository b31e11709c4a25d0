/*
 * Lists search results as rows of book names. Tapping a row opens a detail screen for that
 * result's id, with a left-to-right transition. The detail screen is BookDetailActivity when the
 * adapter was created with from equal to "main", and BookLibraryDetailActivity for any other
 * value.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.annotation.SuppressLint;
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
import com.elreno.ebook.boighor.ui.Book.BookDetailActivity;
import com.elreno.ebook.boighor.ui.Book.BookLibraryDetailActivity;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    Context context;
    List<ItemSearch> itemSearchList;
    /**
     * Chooses the detail screen on each click; it is compared with equals, so it must not be null.
     */
    String from;

    public SearchAdapter(Context context, List<ItemSearch> itemSearchList, String from) {
        this.context = context;
        this.itemSearchList = itemSearchList;
        this.from = from;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        @SuppressLint("InflateParams") View itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_search, parent, false);
        return new SearchViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Each row shows only the result's book name.
        holder.tv_search.setText(itemSearchList.get(position).getBook_name());
        holder.itemView.setOnClickListener(v -> {
            if (from.equals("main")) {
                Intent intent = new Intent(context, BookDetailActivity.class);
                // The position used here is the one captured when the row was bound, so it must
                // still point at the same result when the row is tapped.
                intent.putExtra("book_id", itemSearchList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            } else {
                // Any other from value leads to the library detail screen, which receives the same
                // book_id extra.
                Intent intent = new Intent(context, BookLibraryDetailActivity.class);
                intent.putExtra("book_id", itemSearchList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            }

        });
    }


    @Override
    public int getItemCount() {
        return itemSearchList.size();
    }


    /**
     * Holds the single text view of a layout_search row.
     */
    static class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView tv_search;

        SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_search = itemView.findViewById(R.id.tv_search);

        }
    }

}
