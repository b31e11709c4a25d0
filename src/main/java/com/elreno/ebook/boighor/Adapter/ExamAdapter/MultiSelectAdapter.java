/*
 * Lets the user tick chapters from a list of ItemChapter, each row showing the chapter name, its
 * available question count and a check icon. The check flag lives on each ItemChapter. The number
 * of ticked chapters is kept in the shared static Common.count, which a row click raises or lowers
 * and which caps the selection at four. getSelected then reads the flags back to return the ticked
 * chapters.
 */
package com.elreno.ebook.boighor.Adapter.ExamAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemExam.ItemChapter;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.ViewHolder> {

    Context context;
    List<ItemChapter> itemChapterList;

    public MultiSelectAdapter(Context context, List<ItemChapter> itemChapterList) {
        this.context = context;
        this.itemChapterList = itemChapterList;
    }

    /**
     * Replaces the list and redraws every row; Common.count is left as it is.
     */
    public void setChapter(ArrayList<ItemChapter> chapterList) {
        this.itemChapterList = chapterList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.chapter_item_layout, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        ItemChapter itemChapter = itemChapterList.get(position);

        // The icon is set from the flag on every bind, so a recycled row does not keep another
        // chapter's tick.
        holder.iv_check.setImageResource(itemChapter.isCheck() ? R.drawable.ic_check_circle : R.drawable.ic_check_circle_grey);
        holder.textview.setText(itemChapter.getName());
        holder.text_count.setText("Available questions "+itemChapter.getCount());

        holder.itemView.setOnClickListener(v -> {

            if (itemChapter.isCheck() ) {
                itemChapter.setCheck(false);
                holder.iv_check.setImageResource(R.drawable.ic_check_circle_grey);
                Common.count--;
            } else {
                itemChapter.setCheck(true);
                holder.iv_check.setImageResource(R.drawable.ic_check_circle);
                Common.count++;
            }
            // At most four chapters may be selected
            if (Common.count > 4){
                Common.count--;
                Toast.makeText(context, R.string.choose_only_four_chapter, Toast.LENGTH_LONG).show();
                holder.iv_check.setImageResource(R.drawable.ic_check_circle_grey);
                itemChapter.setCheck(false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemChapterList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textview,text_count;
        ImageView iv_check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textview = itemView.findViewById(R.id.text_view);
            iv_check = itemView.findViewById(R.id.iv_check_box);
            text_count = itemView.findViewById(R.id.text_count);
        }
    }

    /**
     * Scans the whole list in order and returns a new list of the chapters whose flag is set, so
     * the result depends only on the flags and not on Common.count.
     */
    public ArrayList<ItemChapter> getSelected() {
        ArrayList<ItemChapter> selected = new ArrayList<ItemChapter>();
        for (int i = 0; i < itemChapterList.size(); i++) {
            if (itemChapterList.get(i).isCheck()) {
                selected.add(itemChapterList.get(i));
            }
        }
        return selected;
    }
}
