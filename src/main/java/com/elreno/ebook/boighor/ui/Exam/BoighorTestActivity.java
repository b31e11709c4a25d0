/*
 * Keeps three lists in step by question position: the raw question JSON, which supplies the
 * options, the QuestionID list behind the number buttons, and the ItemAnswer list that holds the
 * choice, time and result. loadQuestions fills all three from one POST response. show, choose and
 * submit then read and write entry current. Time is booked only in show, from shownAt to now, so
 * every move between questions, and submit too, goes through show. pick is the single place where
 * quiz and olympiad values differ.
 */
package com.elreno.ebook.boighor.ui.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.ExamAdapter.QuestionButtonAdapter;
import com.elreno.ebook.boighor.Items.ItemExam.ItemAnswer;
import com.elreno.ebook.boighor.Items.ItemExam.QuestionID;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.Common;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the quiz chosen in BoighorExamActivity: loads its questions, shows one at a time under the
 * row of question-number buttons, times each question, and on submit sends the result and opens
 * ExamPercentageActivity. OlympiadTestActivity runs this same flow for an olympiad.
 */
public class BoighorTestActivity extends BaseActivity implements QuestionButtonAdapter.ItemClickListener {

    /**
     * The request kind is added after get=, for example "questions", "olympiadQuestions" or
     * "result".
     */
    static final String URL = "https://exam-api.example/catalog/vt21/exam.php?auth_key=YOUR_AUTH_KEY&get=";

    RecyclerView recycler_question;
    TextView tv_progress, tv_question;
    ImageView iv_question;
    /**
     * Indexes 0 to 3 match the JSON keys option_a to option_d used in show.
     */
    RadioButton[] options = new RadioButton[4];
    Button btn_submit;
    ProgressBar progressBar;
    QuestionButtonAdapter adapter;
    RequestQueue requestQueue;

    /**
     * All three lists are filled in the same loop, so index i refers to the same question in each
     * of them.
     */
    List<QuestionID> questionIDList = new ArrayList<>();
    List<JSONObject> questionList = new ArrayList<>();
    ArrayList<ItemAnswer> answerList = new ArrayList<>();
    /**
     * The index of the question on screen. It starts at 0, and show changes it only after a range
     * check.
     */
    int current;
    /**
     * The elapsedRealtime value at the moment the current question appeared. This clock is not
     * changed when the wall-clock time is changed, so the booked durations stay correct.
     */
    long shownAt;
    String user_id, quiz_id, subject, examType;

    /** The quiz's value of a setting; OlympiadTestActivity answers the olympiad's. */
    protected <T> T pick(T quiz, T olympiad) {
        // The base class always takes the quiz value; OlympiadTestActivity returns the other
        // argument.
        return quiz;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boighor_test);

        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        // A quiz reads its subject from the extra "book_name", an olympiad from the extra
        // "subject".
        subject = getIntent().getStringExtra(pick("book_name", "subject"));
        // For a quiz the exam type comes from the intent; an olympiad always uses "Olympiad".
        examType = pick(getIntent().getStringExtra("examType"), "Olympiad");

        recycler_question = findViewById(R.id.recycler_question);
        recycler_question.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new QuestionButtonAdapter(this, questionIDList, this);
        recycler_question.setAdapter(adapter);

        tv_progress = findViewById(R.id.tv_progress);
        tv_question = findViewById(R.id.tv_question);
        iv_question = findViewById(R.id.iv_question);
        int[] ids = {R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d};
        for (int i = 0; i < 4; i++) {
            options[i] = findViewById(ids[i]);
            // The option's text is stored as the answer, and submit compares it with right_ans as
            // text.
            options[i].setOnClickListener(v -> choose(((RadioButton) v).getText().toString()));
        }
        // show ignores indexes outside the list, so Previous on the first question and Next on the
        // last do nothing.
        findViewById(R.id.btn_previous).setOnClickListener(v -> show(current - 1));
        findViewById(R.id.btn_next).setOnClickListener(v -> show(current + 1));
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(v -> submit());

        progressBar = findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new Wave());
        requestQueue = Volley.newRequestQueue(this);

        loadQuestions();
    }

    private void loadQuestions() {
        progressBar.setVisibility(View.VISIBLE);
        // For a quiz this posts to the URL ending in get=questions; for an olympiad, to
        // get=olympiadQuestions.
        send(new StringRequest(Request.Method.POST, URL + pick("questions", "olympiadQuestions"), s -> {
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject object = new JSONObject(s);
                // optString gives "" if the key is missing, and this same quiz_id is sent with the
                // result.
                quiz_id = object.optString("quiz_id");
                // If "questionList" is missing this throws, the lists stay empty, and the empty
                // check below closes the screen.
                JSONArray jsonArray = object.getJSONArray("questionList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject q = jsonArray.getJSONObject(i);
                    questionList.add(q);

                    QuestionID questionID = new QuestionID();
                    // Buttons are numbered from 1, so the first question is "1".
                    questionID.setName(String.valueOf(i + 1));
                    questionID.setType(Common.ANSWER_TYPE.NO_ANSWER);
                    questionIDList.add(questionID);

                    ItemAnswer answer = new ItemAnswer();
                    answer.setQuestion_id(q.optString("id"));
                    answer.setQuestion_number(i + 1);
                    answer.setQuestion(q.optString("question"));
                    // An empty image field becomes null, which show treats as "hide the image".
                    answer.setQuestion_image(q.optString("question_image").isEmpty() ? null : q.optString("question_image"));
                    answer.setRight_ans(q.optString("right_ans"));
                    // A question without its own subject takes the subject of this screen.
                    answer.setSubject(q.optString("subject", subject));
                    answer.setChapter(q.optString("chapter"));
                    answer.setTopic(q.optString("topic"));
                    answer.setPageno(q.optString("pageno"));
                    answer.setExam_type(examType);
                    answer.setQuiz_id(quiz_id);
                    answer.setEmail(user_id);
                    answer.setClass_id(getIntent().getStringExtra("class_id"));
                    answerList.add(answer);
                }
            } catch (JSONException e) {
                // A parse error ends the loop early; questions read before it stay, and the test
                // runs with only those.
                e.printStackTrace();
            }

            // With no questions there is nothing to show, so the screen closes.
            if (answerList.isEmpty()) {
                Toast.makeText(this, R.string.test_no_question, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Common.question_id = -1;
            // Set just before show(0), which books the time since shownAt to question 0. That
            // amount is about zero; without this line the time since boot would be booked.
            shownAt = SystemClock.elapsedRealtime();
            show(0);
        }, this::showMessage) {
            @Override
            protected Map<String, String> getParams() {
                // Everything the setup screen sent (all Strings), plus the user.
                Map<String, String> params = new HashMap<>();
                Bundle extras = getIntent().getExtras();
                // Every extra from the setup screen is sent as a String parameter, together with
                // user_id.
                for (String key : extras.keySet()) {
                    params.put(key, extras.getString(key, ""));
                }
                params.put("user_id", user_id);
                return params;
            }
        });
    }

    @Override
    public void onItemClick(QuestionID questionID) {
        // indexOf returns -1 for an item not in the list, and show ignores it.
        show(questionIDList.indexOf(questionID));
    }

    /** Books the seconds spent on the current question, then shows question i. */
    private void show(int i) {
        // Out-of-range indexes leave the screen and the time booking untouched.
        if (i < 0 || i >= answerList.size()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        ItemAnswer left = answerList.get(current);
        // Whole seconds only. For example, shown at 10000 ms and left at 14700 ms adds 4 s. The
        // fraction is dropped at each switch.
        left.setSpending_time(left.getSpending_time() + (int) ((now - shownAt) / 1000));
        shownAt = now;

        current = i;
        Common.row_index = i;
        ItemAnswer answer = answerList.get(i);
        // The question number is 1-based. For example, i = 2 of 10 questions formats with 3 and
        // 10.
        tv_progress.setText(getString(R.string.test_progress, i + 1, answerList.size()));
        tv_question.setText(answer.getQuestion());
        iv_question.setVisibility(answer.getQuestion_image() == null ? View.GONE : View.VISIBLE);
        if (answer.getQuestion_image() != null) {
            Picasso.get().load(answer.getQuestion_image()).into(iv_question);
        }
        for (int k = 0; k < 4; k++) {
            // k = 0 to 3 reads option_a to option_d from the raw JSON of question i.
            options[k].setText(questionList.get(i).optString("option_" + (char) ('a' + k)));
            // A button is checked only if its text equals the stored choice, which brings back an
            // earlier selection when the user returns to a question.
            options[k].setChecked(options[k].getText().toString().equals(answer.getChosen_answer()));
        }
        // Redraws the number row so that it reflects the new current question.
        adapter.notifyDataSetChanged();
        recycler_question.scrollToPosition(i);
    }

    private void choose(String text) {
        if (answerList.isEmpty()) {
            return;
        }
        // Picking another option overwrites the earlier choice; an answer once given is never
        // cleared back to none.
        answerList.get(current).setChosen_answer(text);
        questionIDList.get(current).setType(Common.ANSWER_TYPE.GIVEN_ANSWER);
        adapter.notifyDataSetChanged();
    }

    private void submit() {
        if (answerList.isEmpty()) {
            return;
        }
        // Calling show with the same index books the time of the question on screen without moving
        // away from it.
        show(current); // books the time of the question on screen

        int correct = 0, wrong = 0, totalTime = 0;
        for (ItemAnswer answer : answerList) {
            String chosen = answer.getChosen_answer();
            // No choice gives "s", a match with right_ans gives "c", and anything else gives "w".
            String status = chosen == null ? "s" : chosen.equals(answer.getRight_ans()) ? "c" : "w";
            answer.setQuestion_status(status);
            // For example, 10 questions with 6 right, 3 wrong and 1 skipped give correct 6, wrong
            // 3 and total 10.
            correct += status.equals("c") ? 1 : 0;
            wrong += status.equals("w") ? 1 : 0;
            totalTime += answer.getSpending_time();
        }

        // The intent is built before the request, so the result screen gets the same counts that
        // are posted.
        Intent intent = new Intent(this, ExamPercentageActivity.class)
                .putParcelableArrayListExtra("list", answerList)
                .putExtra("correct", String.valueOf(correct))
                .putExtra("wrong", String.valueOf(wrong))
                .putExtra("total", String.valueOf(answerList.size()))
                .putExtra("classId", getIntent().getStringExtra("class_id"))
                .putExtra("quiz_id", quiz_id)
                .putExtra("examType", examType)
                .putExtra("totalTime", totalTime);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("quiz_id", quiz_id);
        params.put("subject", subject);
        params.put("examType", examType);
        // The counts are read back from the intent, so the posted values are the same strings the
        // next screen receives.
        params.put("total", intent.getStringExtra("total"));
        params.put("correct", intent.getStringExtra("correct"));
        params.put("wrong", intent.getStringExtra("wrong"));
        params.put("totalTime", String.valueOf(totalTime));

        // Blocks a second submission while this one is pending; the error path enables the button
        // again.
        btn_submit.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        send(new StringRequest(Request.Method.POST, URL + "result", s -> {
            progressBar.setVisibility(View.GONE);
            // The result screen opens only after the server accepts the result, and this screen
            // then closes.
            startActivity(intent);
            CustomIntent.customType(this, "left-to-right");
            finish();
        }, error -> {
            showMessage(error);
            btn_submit.setEnabled(true);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    private void showMessage(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        // ServerError and ParseError each get their own message; every other error is reported as
        // a connection problem.
        int message = error instanceof ServerError ? R.string.server_not_found
                : error instanceof ParseError ? R.string.arse_error : R.string.interneter_sathe_songjog_hote_pari_nai;
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void send(StringRequest stringRequest) {
        // A 40-second timeout. retry rethrows the error, so a failed request goes straight to the
        // error listener and is never resent.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 40000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }
}
