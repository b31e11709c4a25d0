/*
 * Drives the exam screens through Robolectric: Home's bottom navigation leads to the hub, then to
 * the quiz and olympiad setups, a running test, its result and answer review, and the exam
 * history. Helpers from AppTest sign in, open the activity a click started and wait for background
 * requests to the shared server, whose store supplies the questions and accounts. answer uses that
 * store to find the right option for whatever question is on screen, so the tests do not depend on
 * question order. Setting server.authKey to a value the server refuses switches later requests
 * onto their failure path.
 */
package com.elreno.ebook.boighor.ui.Exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Package.PackageActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import backend.Store;

public class ExamTest extends AppTest {

    /** Home's bottom navigation → the exam hub. */
    private static ExamActivity hub() {
        // Home's exam icon starts ExamActivity, and openStarted opens that started screen so the
        // tests can click inside it.
        startHome().findViewById(R.id.ic_exam).performClick();
        return openStarted(ExamActivity.class);
    }

    /** Answers the question on screen: right (from the stand-in's store) or else the first wrong option. */
    private static void answer(Activity test, String kind, boolean right) {
        String question = text(test, R.id.tv_question);
        // Matches the on-screen question text against the store's entries of that kind; get()
        // throws if no entry matches, which fails the test instead of clicking nothing.
        Map<String, String> q = server.store().all(kind).stream().filter(m -> m.get("q").equals(question)).findFirst().get();
        for (int id : new int[]{R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d}) {
            RadioButton option = test.findViewById(id);
            // The answer text is found in two steps: "ans" holds the name of another field, and
            // that field holds the right option's text. Comparing with right picks the correct
            // option when right is true, or else the first option whose text differs from it; if
            // nothing qualifies, no option is clicked.
            if (option.getText().toString().equals(q.get(q.get("ans"))) == right) {
                option.performClick();
                return;
            }
        }
    }

    /** The colour a question's number button shows: its background's, under its background tint if it has one. */
    private static int shownColour(Activity test, int question) {
        View button = row(test.findViewById(R.id.recycler_question), question).findViewById(R.id.btn_question_number);
        // A tint, when set, overrides the drawable's colour, so it is checked first; without one,
        // the background must be a GradientDrawable or the cast fails.
        ColorStateList tint = ViewCompat.getBackgroundTintList(button);
        return tint != null ? tint.getDefaultColor() : ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    private static ExamPercentageActivity submit(Activity test) {
        // The test screen must finish on submit, so pressing back from the result does not return
        // to a test that has already been handed in.
        test.findViewById(R.id.btn_submit).performClick();
        ExamPercentageActivity result = openStarted(ExamPercentageActivity.class);
        assertTrue(test.isFinishing());
        return result;
    }

    // Exam hub; the exam history's empty state, before any exam
    @Test
    public void hubGreetsAndOpensEachPart() {
        signIn();
        ExamActivity hub = hub();
        assertEquals("স্বাগতম Test Reader", text(hub, R.id.exam_tv_name));
        hub.findViewById(R.id.btn_quiz).performClick();
        nextStarted(BoighorExamActivity.class);
        hub.findViewById(R.id.btn_olympiad).performClick();
        nextStarted(OlympiadActivity.class);
        hub.findViewById(R.id.btn_package).performClick();
        nextStarted(PackageActivity.class);
        hub.findViewById(R.id.btn_history).performClick();
        ExamReportActivity history = openStarted(ExamReportActivity.class);
        // The spinner hiding marks the end of the history request, so the empty-state check below
        // does not run early.
        waitFor(() -> history.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.boighor_search_engine).getVisibility());
        // a request the server refuses ends in its error message, not in endless retries
        server.authKey = "stale";
        // The hub is still open, so its history button can be pressed a second time, now with the
        // refused key.
        hub.findViewById(R.id.btn_history).performClick();
        openStarted(ExamReportActivity.class);
        waitForToast(R.string.interneter_sathe_songjog_hote_pari_nai);
    }

    // Quiz: the quiz-money gate
    @Test
    public void quizGateSendsAccountWithoutMoneyToPackages() {
        signIn();
        hub().findViewById(R.id.btn_quiz).performClick();
        BoighorExamActivity setup = openStarted(BoighorExamActivity.class);
        // The gate dialog appears only after the setup's request returns, so the test waits for it
        // before reading its message.
        waitFor(() -> latestDialog() != null);
        Dialog dialog = latestDialog();
        assertEquals(setup.getString(R.string.balance_shesh), text(dialog.getWindow().getDecorView(), R.id.textView_message));
        // The positive button sends the account to packages and closes the setup screen.
        pressPositive(dialog);
        nextStarted(PackageActivity.class);
        assertTrue(setup.isFinishing());
    }

    // Quiz
    @Test
    public void quizByChaptersToResultAndAnswerReview() {
        Store.Account account = signIn();
        // Quiz money is set on the store's account directly, so the server lets this account past
        // the gate that the previous test hits.
        account.quizMoney = 50;
        hub().findViewById(R.id.btn_quiz).performClick();
        BoighorExamActivity setup = openStarted(BoighorExamActivity.class);
        waitFor(() -> setup.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        // The order matters: country, medium and class must be chosen before btn_get_subject loads
        // the subjects that the next pick chooses from.
        pick(setup, R.id.spinner_country, "বাংলাদেশ");
        pick(setup, R.id.spinner_medium, "বাংলা মাধ্যম");
        pick(setup, R.id.spinner_class, "ষষ্ঠ শ্রেণি");
        setup.findViewById(R.id.btn_get_subject).performClick();
        pick(setup, R.id.spinner_subject, "বিজ্ঞান");
        setup.findViewById(R.id.btn_select_chapter).performClick();
        View chapters = setup.findViewById(R.id.recycler_chapter);
        waitForRowCount(chapters, 2);
        row(chapters, 0).performClick();
        // a checked chapter stays checked when its row is drawn again
        RecyclerView chapterRows = (RecyclerView) chapters;
        // Forces row 0 to be bound again, then waits until the adapter has no pending updates
        // before reading its check icon.
        chapterRows.getAdapter().notifyItemChanged(0);
        waitFor(() -> !chapterRows.hasPendingAdapterUpdates());
        assertEquals(R.drawable.ic_check_circle, shadowOf(((ImageView) row(chapters, 0).findViewById(R.id.iv_check_box)).getDrawable()).getCreatedFromResId());
        setup.findViewById(R.id.btn_start).performClick();
        Intent intent = nextStarted(BoighorTestActivity.class);
        // The chapter extra is a bracketed list of the checked chapters' names; one checked
        // chapter gives a single name in brackets.
        assertEquals("[আলো]", intent.getStringExtra("chapter"));

        BoighorTestActivity test = open(BoighorTestActivity.class, intent);
        waitFor(() -> text(test, R.id.tv_progress).equals("প্রশ্ন 1 / 3"));
        // a minute on question 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        answer(test, "question", true);
        // question 2 is skipped: the row of question numbers jumps to 3
        row(test.findViewById(R.id.recycler_question), 2).findViewById(R.id.btn_question_number).performClick();
        // answered, skipped and current questions look different
        assertNotEquals(shownColour(test, 0), shownColour(test, 1));
        assertNotEquals(shownColour(test, 1), shownColour(test, 2));
        answer(test, "question", false);
        ExamPercentageActivity result = submit(test);

        assertEquals("1", text(result, R.id.tvCorrect));
        assertEquals("1", text(result, R.id.tvWrong));
        assertEquals("1", text(result, R.id.tvSkip));
        // Worked number: 1 correct out of 3 questions gives 33%, so skipped questions count in the
        // total. The percentage is filled in later than the counts, hence the wait.
        waitFor(() -> text(result, R.id.tvPercentage).equals("33%"));
        assertEquals(result.getString(R.string.bad), text(result, R.id.tvComment));

        result.findViewById(R.id.btn_see_ans).performClick();
        ExamAnalysisActivity review = openStarted(ExamAnalysisActivity.class);
        assertEquals(review.getString(R.string.topic_preparation_bad), text(row(review.findViewById(R.id.recycleViewAns), 0), R.id.comment));
        View skipped = row(review.findViewById(R.id.recycleViewAns), 1);
        // A skipped question shows "--- sec" in place of its time and the skip icon in place of a
        // right or wrong mark.
        assertEquals("--- sec", text(skipped, R.id.time11));
        assertEquals(R.drawable.icon_skip, shadowOf(((ImageView) skipped.findViewById(R.id.imgCRK)).getDrawable()).getCreatedFromResId());
    }

    // Olympiad, and the exam history
    @Test
    public void olympiadToResultListedInHistory() {
        signIn();
        ExamActivity hub = hub();
        hub.findViewById(R.id.btn_olympiad).performClick();
        OlympiadActivity setup = openStarted(OlympiadActivity.class);
        waitFor(() -> setup.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        pick(setup, R.id.spinner_institute, "Green Field School Olympiad");
        pick(setup, R.id.spinner_level, "Junior");
        pick(setup, R.id.spinner_medium, "বাংলা মাধ্যম");
        pick(setup, R.id.spinner_subject, "সাধারণ জ্ঞান");
        setup.findViewById(R.id.btn_start).performClick();

        OlympiadTestActivity test = openStarted(OlympiadTestActivity.class);
        waitFor(() -> text(test, R.id.tv_progress).equals("প্রশ্ন 1 / 3"));
        // Three rounds of a correct answer followed by next cover all three questions, so the
        // expected score is 3 of 3, which is 100%.
        for (int i = 0; i < 3; i++) {
            answer(test, "oquestion", true);
            test.findViewById(R.id.btn_next).performClick();
        }
        ExamPercentageActivity result = submit(test);
        waitFor(() -> text(result, R.id.tvPercentage).equals("100%"));
        assertEquals(result.getString(R.string.wow), text(result, R.id.tvComment));

        // The hub opened at the start of this test is reused; its history must list the olympiad
        // just submitted, with its score.
        hub.findViewById(R.id.btn_history).performClick();
        ExamReportActivity history = openStarted(ExamReportActivity.class);
        View list = history.findViewById(R.id.ai_recycler);
        waitForRowCount(list, 1);
        assertEquals("Exam Type :Olympiad", text(row(list, 0), R.id.tv_exam_type));
        assertEquals("Score :100", text(row(list, 0), R.id.tv_score));
    }
}
