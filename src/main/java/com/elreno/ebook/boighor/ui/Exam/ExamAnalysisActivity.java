/*
 * Shows a scrolling list of answer items received in the "list" parcelable extra, which
 * ExamPercentageActivity puts there when its see-answers button is pressed. The back button only
 * finishes the activity, which returns to the score screen.
 */
package com.elreno.ebook.boighor.ui.Exam;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Adapter.ExamAdapter.AnswerViewAdapter;
import com.elreno.ebook.boighor.Items.ItemExam.ItemAnswer;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;

import java.util.ArrayList;

public class ExamAnalysisActivity extends BaseActivity {

    ImageButton back;
    ArrayList<ItemAnswer> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_analysis);
        initView();

        back.setOnClickListener(view -> finish());

        // Replaces the empty field list with the items that were sent, and the adapter below
        // receives whatever this call returns.
        list = getIntent().getParcelableArrayListExtra("list");

        RecyclerView recyclerView = findViewById(R.id.recycleViewAns);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The fall-down layout animation plays as the rows are first laid out.
        LayoutAnimationController controller1 = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller1);

        AnswerViewAdapter answerViewAdapter = new AnswerViewAdapter(this, list);
        recyclerView.setAdapter(answerViewAdapter);
        answerViewAdapter.notifyDataSetChanged();
    }

    private void initView() {
        back = findViewById(R.id.back);
    }
}
