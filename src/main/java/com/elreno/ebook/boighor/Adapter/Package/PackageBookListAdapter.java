/*
 * Shows a list of books as rows, each giving the Bengali book name and the Bengali writer name
 * from the ItemBoighor at that position. RecyclerView asks for a row view, which is inflated from
 * item_package_book, then binds each position into the holder's two text views. The list passed in
 * is held by reference, and its size sets the row count.
 */
package com.elreno.ebook.boighor.Adapter.Package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.R;

import java.util.List;

public class PackageBookListAdapter extends RecyclerView.Adapter<PackageBookListAdapter.MyPackageBookListViewHolder> {

    Context context;
    List<ItemBoighor>itemBoighorList;

    public PackageBookListAdapter(Context context, List<ItemBoighor> itemBoighorList) {
        this.context = context;
        this.itemBoighorList = itemBoighorList;
    }

    @NonNull
    @Override
    public MyPackageBookListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_package_book,parent,false);
        return new MyPackageBookListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPackageBookListViewHolder holder, int position) {
            holder.tv_book_name.setText(itemBoighorList.get(position).getName_bn());
            holder.tv_book_writer_name.setText(itemBoighorList.get(position).getWriter_bn());
    }

    @Override
    public int getItemCount() {
        return itemBoighorList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class MyPackageBookListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_book_name,tv_book_writer_name;
        MyPackageBookListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_book_name = itemView.findViewById(R.id.tv_book_name);
            tv_book_writer_name = itemView.findViewById(R.id.tv_book_wtiter);
        }
    }
}
