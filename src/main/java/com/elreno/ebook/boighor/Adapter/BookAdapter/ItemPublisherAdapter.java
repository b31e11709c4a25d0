/*
 * Lists publishers with their book counts and opens a publisher's book list on tap. Rows read
 * ItemWriter objects. The count string goes through getEnglishToBangla, and a fixed suffix is then
 * appended. The from field sends "main" taps to CommonActivity and all others to
 * CommonLibraryActivity, each with name "publisher", the publisher name and its id.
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

import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Book.CommonLibraryActivity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class ItemPublisherAdapter extends RecyclerView.Adapter<ItemPublisherAdapter.MyWriterViewHolder> {
    Context context;
    List<ItemWriter> itemWriterList;
    String from;

    public ItemPublisherAdapter(Context context, List<ItemWriter> itemWriterList, String from) {
        this.context = context;
        this.itemWriterList = itemWriterList;
        this.from = from;
    }

    @NonNull
    @NotNull
    @Override
    public MyWriterViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.publisher_layout, parent, false);
        return new MyWriterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyWriterViewHolder holder, int position) {

        holder.name_bn.setText(itemWriterList.get(position).getName_bn());
        // getBookCount returns text, so a count of "25" shows as "২৫" followed by the suffix.
        holder.book_count.setText(String.format("%s টি", getEnglishToBangla(itemWriterList.get(position).getBookCount())));

        // The lambda reads the list at the bind-time position when tapped, so it sees whatever
        // item sits there at that moment.
        holder.itemView.setOnClickListener(v -> {
            if (from.equals("main")) {
                Intent intent = new Intent(context, CommonActivity.class);
                intent.putExtra("name", "publisher");
                intent.putExtra("publisher_name", itemWriterList.get(position).getName_bn());
                intent.putExtra("id", itemWriterList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            } else {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name", "publisher");
                intent.putExtra("publisher_name", itemWriterList.get(position).getName_bn());
                intent.putExtra("id", itemWriterList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return itemWriterList != null ? itemWriterList.size() : 0;
    }

    /**
     * Replaces each ASCII digit with the Bangla digit at the same index and copies anything else
     * unchanged, so "3a" gives "৩a". An empty input gives an empty string.
     */
    private String getEnglishToBangla(String input) {
        Character[] bangla = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] english = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : input.toCharArray()) {
            Character data = null;
            for (int i = 0; i < 10; i++) {
                if (c == english[i]) {
                    data = bangla[i];
                    break;
                } else {
                    data = c;
                }
            }
            stringBuilder.append(data);
        }
        return stringBuilder.toString();
    }

    /**
     * Uses the same view ids as ItemWriterAdapter's holder, but without the image view.
     */
    static class MyWriterViewHolder extends RecyclerView.ViewHolder {
        TextView name_bn;
        TextView book_count;

        MyWriterViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            name_bn = itemView.findViewById(R.id.category_name1);
            book_count = itemView.findViewById(R.id.category_total_book1);
        }
    }
}
