/*
 * Lists bitmaps from a caller-owned list of ItemBitmap as image rows, each with a delete button
 * that removes its entry from that same list and redraws the whole list.
 */
package com.elreno.ebook.boighor.Adapter.ExamAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemExam.ItemBitmap;
import com.elreno.ebook.boighor.R;

import java.util.List;

public class BitmapAdapter extends RecyclerView.Adapter<BitmapAdapter.ViewHolder> {

    Context context;
    List<ItemBitmap> itemBitmapList;

    public BitmapAdapter(Context context,List<ItemBitmap> itemBitmapList) {
        this.context = context;
        this.itemBitmapList = itemBitmapList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_bitmap,
                parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.bitmap_image.setImageBitmap(itemBitmapList.get(position).getBitmap());
        // The delete button is made visible on every bind, whatever state the inflated layout
        // gives it.
        holder.btn_delete.setVisibility(View.VISIBLE);

        holder.btn_delete.setOnClickListener(v -> {

            // The click removes the entry from the list object the caller passed in, so the caller
            // sees the deletion too; notifyDataSetChanged rebinds all rows so the remaining ones
            // get their new positions for their own buttons.
            itemBitmapList.remove(position);
            notifyDataSetChanged();

        });

    }

    @Override
    public int getItemCount() {
        return itemBitmapList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView bitmap_image,btn_delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            bitmap_image = itemView.findViewById(R.id.bitmap_image);
            btn_delete = itemView.findViewById(R.id.btn_delete);

        }
    }
}
