/*
 * Lists writers with photo, name and book count, and opens a writer's book list on tap. Binding
 * converts the count to Bangla digits before a fixed suffix is appended, and loads the photo with
 * Picasso, falling back to the app logo. A tap sends "main" rows to CommonActivity and all others
 * to CommonLibraryActivity. Each launch carries name "writer", the writer name and its id, which
 * the receiving screen uses to pick what to load.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class ItemWriterAdapter extends RecyclerView.Adapter<ItemWriterAdapter.MyWriterViewHolder> {
    Context context;
    List<ItemWriter> itemWriterList;
    String from;

    public ItemWriterAdapter(Context context, List<ItemWriter> itemWriterList, String from) {
        this.context = context;
        this.itemWriterList = itemWriterList;
        this.from = from;
    }

    @NonNull
    @NotNull
    @Override
    public MyWriterViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.writer_layout, parent, false);
        return new MyWriterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyWriterViewHolder holder, int position) {

        holder.name_bn.setText(itemWriterList.get(position).getName_bn());
        holder.book_count.setText(String.format("%s টি", getEnglishToBangla(itemWriterList.get(position).getBookCount())));

        // An empty image string shows the logo directly. Otherwise Picasso loads the URL with the
        // logo as placeholder and error image, so a recycled row never keeps the previous writer's
        // photo.
        if (itemWriterList.get(position).getImage().isEmpty() || itemWriterList.get(position).getImage().equals(""))
            holder.icon.setImageResource(R.drawable.logo);
        else {
            Picasso.get().load(itemWriterList.get(position).getImage()).error(R.drawable.logo).placeholder(R.drawable.logo).into(holder.icon);
        }

        // The lambda captures the bind-time position and reads the writer from the list only when
        // the row is tapped.
        holder.itemView.setOnClickListener(v -> {
            if (from.equals("main")) {
                Intent intent = new Intent(context, CommonActivity.class);
                intent.putExtra("name", "writer");
                intent.putExtra("writer_name", itemWriterList.get(position).getName_bn());
                intent.putExtra("id", itemWriterList.get(position).getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            } else {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name", "writer");
                intent.putExtra("writer_name", itemWriterList.get(position).getName_bn());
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
     * Scans the ten ASCII digits for each character. A match appends the Bangla digit at that
     * index; no match appends the character itself, so "12" gives "১২" and "12+" gives "১২+".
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
     * Caches the name, count and photo views once per inflated row for reuse on every bind.
     */
    static class MyWriterViewHolder extends RecyclerView.ViewHolder {
        TextView name_bn;
        TextView book_count;
        RoundedImageView icon;

        MyWriterViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            name_bn = itemView.findViewById(R.id.category_name1);
            book_count = itemView.findViewById(R.id.category_total_book1);
            icon = itemView.findViewById(R.id.category_image1);
        }
    }
}
