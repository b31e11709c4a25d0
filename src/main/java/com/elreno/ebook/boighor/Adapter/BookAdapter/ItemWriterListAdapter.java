/*
 * Shows a list of ItemWriter records as rows built from item_writer_list. Each row shows both
 * names, a book count whose ASCII digits are turned into Bengali digits, and an image loaded by
 * Picasso, with the logo as fallback. Tapping a row opens CommonActivity when the adapter was
 * built with from equal to "main", and CommonLibraryActivity for any other value. Both targets
 * receive the same three extras. updateList swaps the whole backing list and redraws every row.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Book.CommonLibraryActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class ItemWriterListAdapter extends RecyclerView.Adapter<ItemWriterListAdapter.MyWriterViewHolder> {


    Context context;
    List<ItemWriter> itemWriterList;
    /**
     * Chooses the screen a row tap opens, and only the exact string "main" selects CommonActivity.
     * The click handler calls equals on it, so it has to be non-null by the time a row is tapped.
     */
    String from;
    public ItemWriterListAdapter(Context context, List<ItemWriter> itemWriterList, String from) {
        this.context = context;
        this.itemWriterList = itemWriterList;
        this.from = from;
    }

    @NonNull
    @Override
    public MyWriterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_writer_list,parent,false);
        return new MyWriterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemWriterListAdapter.MyWriterViewHolder holder, int position) {
        holder.name_bn.setText(itemWriterList.get(position).getName_bn());
        holder.name_en.setText(itemWriterList.get(position).getName_en());

        // The count string is converted digit by digit before formatting. For example, a
        // getBookCount of "25" becomes "২৫", and the format then appends the suffix after a space.
        holder.book_count.setText(
                String.format("%s টি",
                        getEnglishToBangla(itemWriterList.get(position).getBookCount())));
        // A non-empty image value goes to Picasso, which shows the logo while loading and again on
        // error. fit and centerCrop scale the picture to the icon's size. An empty value sets the
        // logo directly without starting a load.
        if (!itemWriterList.get(position).getImage().isEmpty() && !itemWriterList.get(position).getImage().equals("")) {
            Picasso.get().load(itemWriterList.get(position).getImage())
                    .error(R.drawable.logo)
                    .placeholder(R.drawable.logo)
                    .fit()
                    .centerCrop()
                    .into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.logo);
        }

        // The listener reads the list at the position captured when this row was bound, not at tap
        // time.
        holder.itemView.setOnClickListener(view -> {
            if (from.equals("main")){
                Intent intent = new Intent(context, CommonActivity.class);
                // The extras are a "writer" request tag, the Bengali name and the writer id, and
                // both branches send the same three.
                intent.putExtra("name","writer");
                intent.putExtra("writer_name",itemWriterList.get(position).getName_bn());
                intent.putExtra("id",itemWriterList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            }else {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name","writer");
                intent.putExtra("writer_name",itemWriterList.get(position).getName_bn());
                intent.putExtra("id",itemWriterList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built with null shows an empty list
        // instead of failing.
        return itemWriterList != null ?itemWriterList.size() :0;
    }

    /**
     * Replaces the list reference rather than copying into it, then rebinds every visible row at
     * once.
     */
    public void updateList(List<ItemWriter> itemWriters){
        this.itemWriterList = itemWriters;
        notifyDataSetChanged();
    }
    static class MyWriterViewHolder extends RecyclerView.ViewHolder {
        TextView name_bn,name_en,book_count;
        ImageView icon;
        MyWriterViewHolder(@NonNull View itemView) {
            super(itemView);

            name_bn = itemView.findViewById(R.id.category_name1);
            name_en = itemView.findViewById(R.id.category_name2);
            book_count = itemView.findViewById(R.id.category_total_book1);
            icon = itemView.findViewById(R.id.category_image1);
        }
    }

    /**
     * Maps each ASCII digit through the parallel Eng and Bn arrays and copies any other character
     * unchanged. For example, "1a2" gives "১a২", and an empty string gives an empty string.
     */
    private String getEnglishToBangla(String str) {
        Character[] Bn = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] Eng = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        StringBuilder strBn = new StringBuilder();
        for (char c : str.toCharArray()) {
            Character digit = null;
            // digit is reset to c on each index that does not match and replaced only on a match,
            // so a non-digit ends up as itself.
            for (int i = 0; i < 10; i++) {
                if (c == Eng[i]) {
                    digit = Bn[i];
                    break;
                } else {
                    digit = c;
                }
            }
            strBn.append(digit);
        }
        return strBn.toString();
    }
}
