/*
 * Shows a reviewed exam as a scrolling list, one row per answered question, from a list of
 * ItemAnswer held by reference. onCreateViewHolder inflates a row, and ViewHolder looks up its
 * views once. onBindViewHolder then fills in the question, the correct and chosen answers,
 * chapter, topic, page, time and an optional image. It also picks a remark from the time spent and
 * an icon from the status code. The list is read on each bind and getItemCount reads its size, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.elreno.ebook.boighor.Adapter.ExamAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemExam.ItemAnswer;
import com.elreno.ebook.boighor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AnswerViewAdapter extends RecyclerView.Adapter<AnswerViewAdapter.ViewHolder> {
    List<ItemAnswer>  questionList ;
    Context context;
    public AnswerViewAdapter(Context context, List<ItemAnswer> questionList) {
        this.context = context;
        this.questionList = questionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_answer, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        final ItemAnswer item = questionList.get(i);

        // Positions are zero-based, so the row at position 0 is shown as question 1.
        viewHolder.tvQno.setText(String.valueOf(i + 1));
        viewHolder.tvQuestion.setText(item.getQuestion());
        viewHolder.tvCAnswer.setText(item.getRight_ans());
        viewHolder.tvChoice.setText(item.getChosen_answer());
        viewHolder.chapter.setText(item.getChapter());
        viewHolder.topic.setText(item.getTopic());
        viewHolder.page.setText(item.getPageno());
        viewHolder.time11.setText(String.format("%s sec",item.getSpending_time()));

        // The question image is only loaded when a path is present; a row without one shows none.
        if (item.getQuestion_image() != null) {
            Picasso.get()
                    .load(item.getQuestion_image())
                    .into(viewHolder.q_image);
        } else {
            // Rows are recycled, so a pending load started for an earlier row is cancelled and the
            // old picture cleared; otherwise that picture could land on this row.
            Picasso.get().cancelRequest(viewHolder.q_image);
            viewHolder.q_image.setImageDrawable(null);
        }

        // For a correct answer, the time spent decides how well the topic is prepared
        if (item.getRight_ans().equals(item.getChosen_answer())) {
            // The remark bands for a correct answer: below 30 is good, 30 to under 40 is moderate,
            // 40 to under 50 is not good, and 50 and above is bad. The check compares the answer
            // texts themselves, not the status code, so both must be non-null.
            if (item.getSpending_time() < 30) {
                viewHolder.comment.setText(R.string.topic_good_preparation);
            }

            if (item.getSpending_time() >= 30 && item.getSpending_time() < 40 ) {
                viewHolder.comment.setText(R.string.topic_motamuti_preparation);
            }

            if (item.getSpending_time() >= 40 && item.getSpending_time() < 50 ) {
                viewHolder.comment.setText(R.string.topic_preparation_not_good);
            }

            if (item.getSpending_time() >= 50) {
                viewHolder.comment.setText(R.string.topic_preparation_bad);
            }

        } else {

            // Any chosen answer that differs from the correct one gets this single remark,
            // whatever the time spent.
            viewHolder.comment.setText(R.string.monehoy_topic_preparation_not_ggod);

        }

        // The icon follows the status code rather than the text comparison above: "c" and "w" keep
        // the seconds, for example "35 sec", while any other code is treated as skipped and the
        // time set earlier is replaced by "--- sec".
        if (item.getQuestion_status().equals("c")) {
            viewHolder.img.setImageResource(R.drawable.icon_correct);
            viewHolder.time11.setText(String.format("%s sec",item.getSpending_time()));
        } else if (item.getQuestion_status().equals("w")) {
            viewHolder.img.setImageResource(R.drawable.icon_wrong);
            viewHolder.time11.setText(String.format("%s sec",item.getSpending_time()));
        } else {
            viewHolder.img.setImageResource(R.drawable.icon_skip);
            viewHolder.time11.setText("--- sec");
        }
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * Holds the row's views, found once by id when the row is created, so binding does not search
     * the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion, tvCAnswer, tvChoice, tvQno,comment,chapter,topic,page,time11;
        ImageView img,q_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tvQuestion =  itemView.findViewById(R.id.tvQus);
            tvCAnswer = itemView.findViewById(R.id.tvCans);
            tvChoice = itemView.findViewById(R.id.tvYans);
            tvQno = itemView.findViewById(R.id.tvQCount);
            img = itemView.findViewById(R.id.imgCRK);
            chapter = itemView.findViewById(R.id.chapter);
            topic = itemView.findViewById(R.id.topic);
            page = itemView.findViewById(R.id.page);
            comment = itemView.findViewById(R.id.comment);
            time11 = itemView.findViewById(R.id.time11);
            q_image = itemView.findViewById(R.id.q_image);


        }
    }
}
