/*
 * Shows one report card per past exam from a list of ItemExamAI, giving subject, exam type, date,
 * an optional score and a written comment. The comment is chosen from the number of right answers,
 * which arrives as text and is parsed on each bind. It quotes the right, wrong and skipped counts
 * as given.
 */
package com.elreno.ebook.boighor.Adapter.ExamAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemExam.ItemExamAI;
import com.elreno.ebook.boighor.R;

import java.util.List;

public class ExamAIAdapter extends RecyclerView.Adapter<ExamAIAdapter.MyViewHolder> {

    Context context;
    List<ItemExamAI> itemExamAIList;

    public ExamAIAdapter(Context context, List<ItemExamAI> itemExamAIList) {

        this.context =context;
        this.itemExamAIList = itemExamAIList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_exam_ai_report,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        ItemExamAI itemExamAI = itemExamAIList.get(position);
        holder.tv_subject.setText(String.format("Subject :%s", itemExamAI.getSubject()));
        holder.tv_exam_type.setText(String.format("Exam Type :%s", itemExamAI.getExam_title()));
        holder.tv_exam_date.setText(String.format("Exam Date :%s", itemExamAI.getExam_date()));

        // A null score leaves the score field as it is, rather than writing "Score :null".
        if (itemExamAI.getScore() != null) {
            holder.tv_score.setText(String.format("Score :%s", itemExamAI.getScore()));
        }

        // The right count is stored as a string; Integer.parseInt throws NumberFormatException if
        // it is null or not a plain integer, which would stop the bind.
        int rightCount = Integer.parseInt(itemExamAI.getRightCount());

        // There are three bands by right answers: up to 10 is very bad, 11 to 15 is good but needs
        // more study, and above 15 is very good. For example, a count of 12 falls into the middle
        // band, and a negative count falls into the first.
        if (rightCount <= 10) {
            holder.tv_comment.setText(
                    String.format("You have corrected %s question answer , given wrong answer %s question  and skipped %s question. That very bad. You should study more and more.", itemExamAI.getRightCount(), itemExamAI.getWrongCount(), itemExamAI.getSkipCount())
            );
        } else if (rightCount > 10  && rightCount <= 15) {
            holder.tv_comment.setText(
                    String.format("You have corrected %s question answer, given wrong answer %s question and skipped %s question. " +
                            "That is good but you should study more.", itemExamAI.getRightCount(), itemExamAI.getWrongCount(), itemExamAI.getSkipCount())
            );

        } else  if (rightCount > 15) {
            holder.tv_comment.setText(
                    String.format("You have corrected %s question answer, given wrong answer %s question and skipped %s question. That is very good.", itemExamAI.getRightCount(), itemExamAI.getWrongCount(), itemExamAI.getSkipCount())
            );

        }


    }

    @Override
    public int getItemCount() {
        return itemExamAIList.size();
    }

    /**
     * Holds the five text views of a report card, looked up once per created row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_comment,tv_exam_date,tv_subject,tv_exam_type,tv_score;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_exam_date = itemView.findViewById(R.id.tv_exam_date);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_exam_type = itemView.findViewById(R.id.tv_exam_type);
            tv_score = itemView.findViewById(R.id.tv_score);

        }
    }
}
