/*
 * Draws numbered question buttons for an exam, one per QuestionID, and reports a tapped button's
 * QuestionID to the ItemClickListener given by the caller. The highlighted button is tracked in
 * the shared static fields Common.row_index and Common.question_id. Each bind picks a background
 * from the question's answer type and those two fields.
 */
package com.elreno.ebook.boighor.Adapter.ExamAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemExam.QuestionID;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.Common;

import java.util.List;

public class QuestionButtonAdapter extends RecyclerView.Adapter<QuestionButtonAdapter.MyViewHolder> {

    Context context;
    List<QuestionID> questionIDList;
    ItemClickListener listener;
    public QuestionButtonAdapter(Context context,
                                 List<QuestionID> questionIDList, ItemClickListener listener) {
        this.context = context;
        this.questionIDList = questionIDList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_button,
                parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.btn.setText(questionIDList.get(position).getName());

        holder.btn.setOnClickListener(v -> {
            // The listener is told first; then this position becomes the current one, question_id
            // is set to -1 and every row is rebound so the highlight moves to this button.
            listener.onItemClick(questionIDList.get(position));
            Common.row_index = position;
            Common.question_id = -1;
            notifyDataSetChanged();
        });

        // The two checks run one after the other, so the second decides. A GIVEN_ANSWER question
        // shows exam_selected. Otherwise, a question whose position matches row_index or
        // question_id shows exam_stay. Otherwise, a NO_ANSWER question shows exam_default.
        if (questionIDList.get(position).getType() == Common.ANSWER_TYPE.NO_ANSWER) {
             holder.btn.setBackgroundResource(R.drawable.exam_default);
        } else {
            if  (Common.row_index == position) {
                holder.btn.setBackgroundResource(R.drawable.exam_stay);
            } else if (Common.question_id == position) {
                holder.btn.setBackgroundResource(R.drawable.exam_stay);
            }
        }

        if (questionIDList.get(position).getType() == Common.ANSWER_TYPE.GIVEN_ANSWER) {
            holder.btn.setBackgroundResource(R.drawable.exam_selected);
        } else {
            if  (Common.row_index == position) {
                holder.btn.setBackgroundResource(R.drawable.exam_stay);
            } else if (Common.question_id == position) {
                holder.btn.setBackgroundResource(R.drawable.exam_stay);
            }
        }
    }

    @Override
    public int getItemCount() {
        return questionIDList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            btn = itemView.findViewById(R.id.btn_question_number);
        }
    }

    /**
     * Receives the QuestionID of the tapped button, before the shared highlight fields are
     * updated.
     */
    public interface ItemClickListener {
        void onItemClick(QuestionID questionID);
    }
}
