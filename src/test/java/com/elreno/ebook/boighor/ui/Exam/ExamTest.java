package com.elreno.ebook.boighor.ui.Exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.ui.Package.PackageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.Store;

public class ExamTest extends AppTest {

    /** Home's bottom navigation → the exam hub. */
    private static ExamActivity hub() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ic_exam).performClick();
        return open(ExamActivity.class, nextStarted());
    }

    /** Opens the screen the given view's click starts. */
    private static <T extends Activity> T click(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Picks a dropdown entry as a person would: open the list, tap the row. */
    private static void pick(Activity screen, int id, String text) {
        AutoCompleteTextView spinner = screen.findViewById(id);
        spinner.showDropDown();
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(spinner, "mPopup")).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    /** A list's row, once the list is laid out. */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Answers the question on screen: right (from the stand-in's store) or else the first wrong option. */
    private static void answer(Activity test, String kind, boolean right) {
        String question = text(test, R.id.tv_question);
        Map<String, String> q = server.store().all(kind).stream().filter(m -> m.get("q").equals(question)).findFirst().get();
        for (int id : new int[]{R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d}) {
            RadioButton option = test.findViewById(id);
            if (option.getText().toString().equals(q.get(q.get("ans"))) == right) {
                option.performClick();
                return;
            }
        }
    }

    private static ExamPercentageActivity submit(BoighorTestActivity test) {
        test.findViewById(R.id.btn_submit).performClick();
        waitFor(test::isFinishing);
        return open(ExamPercentageActivity.class, nextStarted());
    }

    @Test
    public void hubGreetsAndOpensEachPart() {
        signIn();
        ExamActivity hub = hub();
        assertEquals("স্বাগতম Test Reader", text(hub, R.id.exam_tv_name));
        int[] buttons = {R.id.btn_quiz, R.id.btn_olympiad, R.id.btn_package};
        Class<?>[] screens = {BoighorExamActivity.class, OlympiadActivity.class, PackageActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // the history (J32) with no exam taken yet: its empty state
        ExamReportActivity history = click(hub, R.id.btn_history, ExamReportActivity.class);
        waitFor(() -> history.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.boighor_search_engine).getVisibility());
    }

    @Test
    public void quizGateSendsAccountWithoutMoneyToPackages() {
        signIn();
        BoighorExamActivity setup = click(hub(), R.id.btn_quiz, BoighorExamActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.balance_shesh), ((TextView) dialog.findViewById(R.id.textView_message)).getText().toString());
        dialog.findViewById(R.id.button_positive).performClick();
        assertEquals(PackageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void quizByChaptersToResultAndAnswerReview() {
        Store.Account account = signIn();
        server.store().accounts.get(account.id).quizMoney = 50;
        BoighorExamActivity setup = click(hub(), R.id.btn_quiz, BoighorExamActivity.class);
        waitFor(() -> setup.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        pick(setup, R.id.spinner_country, "বাংলাদেশ");
        pick(setup, R.id.spinner_medium, "বাংলা মাধ্যম");
        pick(setup, R.id.spinner_class, "ষষ্ঠ শ্রেণি");
        setup.findViewById(R.id.btn_get_subject).performClick();
        waitFor(() -> setup.findViewById(R.id.l_subject).getVisibility() == View.VISIBLE);
        pick(setup, R.id.spinner_subject, "বিজ্ঞান");
        setup.findViewById(R.id.btn_select_chapter).performClick();
        RecyclerView chapters = setup.findViewById(R.id.recycler_chapter);
        waitFor(() -> chapters.getAdapter().getItemCount() == 2);
        row(chapters, 0).performClick();
        setup.findViewById(R.id.btn_start).performClick();
        Intent intent = nextStarted();
        assertEquals("[আলো]", intent.getStringExtra("chapter"));

        BoighorTestActivity test = open(BoighorTestActivity.class, intent);
        waitFor(() -> text(test, R.id.tv_progress).equals("প্রশ্ন 1 / 3"));
        answer(test, "question", true);
        // question 2 is skipped: the row of question numbers jumps to 3
        row(test.findViewById(R.id.recycler_question), 2).findViewById(R.id.btn_question_number).performClick();
        answer(test, "question", false);
        ExamPercentageActivity result = submit(test);

        assertEquals("1", text(result, R.id.tvCorrect));
        assertEquals("1", text(result, R.id.tvWrong));
        assertEquals("1", text(result, R.id.tvSkip));
        waitFor(() -> text(result, R.id.tvPercentage).equals("33%"));
        assertEquals(result.getString(R.string.bad), text(result, R.id.tvComment));

        ExamAnalysisActivity review = click(result, R.id.btn_see_ans, ExamAnalysisActivity.class);
        View skipped = row(review.findViewById(R.id.recycleViewAns), 1);
        assertEquals("--- sec", ((TextView) skipped.findViewById(R.id.time11)).getText().toString());
        assertEquals(R.drawable.icon_skip, shadowOf(((ImageView) skipped.findViewById(R.id.imgCRK)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void olympiadToResultListedInHistory() {
        signIn();
        ExamActivity hub = hub();
        OlympiadActivity setup = click(hub, R.id.btn_olympiad, OlympiadActivity.class);
        waitFor(() -> setup.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        pick(setup, R.id.spinner_institute, "Green Field School Olympiad");
        pick(setup, R.id.spinner_level, "Junior");
        pick(setup, R.id.spinner_medium, "বাংলা মাধ্যম");
        pick(setup, R.id.spinner_subject, "সাধারণ জ্ঞান");
        setup.findViewById(R.id.btn_start).performClick();

        OlympiadTestActivity test = open(OlympiadTestActivity.class, nextStarted());
        waitFor(() -> text(test, R.id.tv_progress).equals("প্রশ্ন 1 / 3"));
        for (int i = 0; i < 3; i++) {
            answer(test, "oquestion", true);
            test.findViewById(R.id.btn_next).performClick();
        }
        ExamPercentageActivity result = submit(test);
        waitFor(() -> text(result, R.id.tvPercentage).equals("100%"));
        assertEquals(result.getString(R.string.wow), text(result, R.id.tvComment));

        ExamReportActivity history = click(hub, R.id.btn_history, ExamReportActivity.class);
        RecyclerView list = history.findViewById(R.id.ai_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Exam Type :Olympiad", ((TextView) row(list, 0).findViewById(R.id.tv_exam_type)).getText().toString());
        assertEquals("Score :100", ((TextView) row(list, 0).findViewById(R.id.tv_score)).getText().toString());
    }
}
