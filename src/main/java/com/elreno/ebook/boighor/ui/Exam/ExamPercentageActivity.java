/*
 * Shows the score of a finished exam from counts passed as string extras, then animates a circular
 * progress ring up to the percentage. getIntentData must run before onCreate parses the counts,
 * and initView must run before any view is used. The answer list received from the exam is passed
 * on unchanged to ExamAnalysisActivity when the user asks to see the answers. A background thread
 * counts pStatus up and posts each step to the main-thread handler, which moves the ring and
 * updates the percentage label.
 */
package com.elreno.ebook.boighor.ui.Exam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.elreno.ebook.boighor.Items.ItemExam.ItemAnswer;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import java.util.ArrayList;

import maes.tech.intentanim.CustomIntent;

public class ExamPercentageActivity extends BaseActivity {

    Button btn_see_ans;
    TextView tvCorrect, tvWrong, tvSkip, tvPercentage, tvComment;
    ImageView back;
    String percentText, correctCount, wrongCount, totalCount, account_id, classid,quiz_id,examType;
    int finishedTime;
    /**
     * Bound to the main looper so that posted updates run on the UI thread, where views may be
     * changed.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    ArrayList<ItemAnswer> list = new ArrayList<>();
    /**
     * Shared by the counting thread and the posted runnables; each runnable reads it when it runs,
     * not when it was posted.
     */
    int pStatus = 0;
    String comment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_percentage);
        initView();
        getIntentData();

        back.setOnClickListener(view -> finish());

        btn_see_ans.setOnClickListener(view -> {
            Intent exam_analysis_intent = new Intent(this, ExamAnalysisActivity.class);
            exam_analysis_intent.putParcelableArrayListExtra("list", list);
            startActivity(exam_analysis_intent);
            CustomIntent.customType(this, "left-to-right");
        });

        // The extras are decimal strings; parseInt throws if one is missing or not a number, and a
        // total of zero makes the division below throw.
        int correct = Integer.parseInt(correctCount);
        int wrong = Integer.parseInt(wrongCount);
        int total = Integer.parseInt(totalCount);
        // Integer division rounds down: 7 correct out of 9 gives 700 / 9 = 77, which falls in the
        // 50 to 79 band and shows the good message.
        int percent = correct * 100 / total;

        tvCorrect.setText(correctCount);
        tvWrong.setText(wrongCount);
        // Skipped questions are what remains after right and wrong answers, e.g. 10 total, 6
        // correct and 2 wrong gives 2.
        tvSkip.setText(String.valueOf(total - correct - wrong));

        @SuppressLint("UseCompatLoadingForDrawables") final Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.circular, getTheme());

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"}) final ProgressBar circularProgressbar = findViewById(R.id.circularProgressbar);

        circularProgressbar.setProgress(0);   // Main Progress
        // A secondary progress of the full 100 draws the whole ring as a track behind the main
        // progress.
        circularProgressbar.setSecondaryProgress(100); // Secondary Progress
        circularProgressbar.setMax(100); // Maximum Progress
        circularProgressbar.setProgressDrawable(drawable);

        if (percent >= 80) {
            tvComment.setText(getString(R.string.wow));
            comment = " best";
        } else if (percent >= 50) {
            tvComment.setText(getString(R.string.good));
            comment = " very good";
        } else {
            tvComment.setText(getString(R.string.bad));
            comment = " very bad!!!";
        }

        new Thread(() -> {
            // Stops once pStatus equals percent; a percent of 0 posts nothing, so the label keeps
            // its layout text.
            while (pStatus < percent) {
                pStatus += 1;
                handler.post(() -> {
                    circularProgressbar.setProgress(pStatus);
                    percentText = pStatus + "%";
                    tvPercentage.setText(percentText);
                });
            }

        }).start();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        list = intent.getParcelableArrayListExtra("list");
        correctCount = intent.getStringExtra("correct");
        wrongCount = intent.getStringExtra("wrong");
        totalCount = intent.getStringExtra("total");
        classid = intent.getStringExtra("classId");
        quiz_id = intent.getStringExtra("quiz_id");
        examType = intent.getStringExtra("examType");
        // Defaults to -1 when the caller sent no time.
        finishedTime = intent.getIntExtra("totalTime", -1);
    }

    private void initView() {
        back = findViewById(R.id.back);
        btn_see_ans = findViewById(R.id.btn_see_ans);
        tvCorrect = findViewById(R.id.tvCorrect);
        tvWrong = findViewById(R.id.tvWrong);
        tvSkip = findViewById(R.id.tvSkip);
        tvPercentage = findViewById(R.id.tvPercentage);
        tvComment = findViewById(R.id.tvComment);
        account_id = OptionsUtils.getStringPrefs(this, "", "");
    }
}
