/*
 * Exercises the reading routine, class routine and homework screens reached from Home, through
 * their real add and edit dialogs, time and date pickers and row popup menus. Each test checks the
 * rows shown, the database tables behind them, the alarms scheduled on the shadow AlarmManager and
 * the notification a receiver posts when an alarm is fired. The tests share private helpers that
 * open a screen, select the tab of the day after today, fill and save dialogs, and find an alarm
 * by its intent's "subject" extra and receiver class. onBothRoutines runs one check on both
 * routines, and a null teacher tells the helpers that the screen is the reading routine.
 */
package com.elreno.ebook.boighor.ui.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.Adapter.FragmentsTabAdapter;
import com.elreno.ebook.boighor.ui.Events.Receiver.ClassReceiver;
import com.elreno.ebook.boighor.ui.Events.Receiver.HomeworkReceiver;
import com.elreno.ebook.boighor.ui.Events.Receiver.WeekReceiver;
import com.elreno.ebook.boighor.ui.Events.activity.ClassRoutineActivity;
import com.elreno.ebook.boighor.ui.Events.activity.HomeworksActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.function.BiConsumer;

public class EventsTest extends AppTest {

    // Reading routine per weekday: add, edit, delete, with its weekly alarm
    @Test
    public void readingRoutineAddsEditsAndDeletesWithWeeklyAlarm() throws Exception {
        EventActivity event = openRoutine();
        int tab = showOtherDay(event);
        // Passing a null teacher fills only the subject and times, which is the reading routine's
        // form.
        addEntry(event, "গণিত", null, 7, 30);
        ScheduledAlarm alarm = alarm("এখন গণিত পড়ার সময় হয়েছে", WeekReceiver.class);
        // The tab index is zero-based while Calendar.DAY_OF_WEEK starts at 1 for Sunday, so tab 0
        // must give an alarm on Sunday (1) and tab 6 one on Saturday (7).
        assertWeekly(alarm, tab + 1, 7, 30);
        View row = row(list(event, tab), 0);
        assertEquals("গণিত", text(row, R.id.tv_w_subject));
        // 7:30 is shown in the 12-hour form with zero padding as "07:30 AM", and 18:45 shows as
        // "06:45 PM" further down.
        assertEquals("07:30 AM", text(row, R.id.tv_w_from));

        choose(row.findViewById(R.id.imageButton), R.id.edit_popup);
        Dialog edit = latestDialog();
        View form = edit.getWindow().getDecorView();
        assertEquals("গণিত", text(form, R.id.subject_dialog));
        type(form, R.id.subject_dialog, "পদার্থ");
        pickTime(form.findViewById(R.id.from_time), 18, 45);
        pressPositive(edit);
        ScheduledAlarm edited = alarm("এখন পদার্থ পড়ার সময় হয়েছে", WeekReceiver.class);
        assertWeekly(edited, tab + 1, 18, 45);
        // A single alarm after the edit shows that the edit moved the entry's alarm instead of
        // adding a second one.
        assertEquals(1, alarms().size());
        // The row is looked up again inside the wait because the list rebinds from the database
        // after the save, and the earlier row view may no longer show the entry.
        waitFor(() -> "পদার্থ".equals(text(row(list(event, tab), 0), R.id.tv_w_subject)));
        assertEquals("06:45 PM", text(row(list(event, tab), 0), R.id.tv_w_from));

        choose(row(list(event, tab), 0).findViewById(R.id.imageButton), R.id.delete_popup);
        waitForToast("Deleted!!!");
        waitForRowCount(list(event, tab), 0);
        // Fires the alarm after the entry is deleted and expects its notification to appear
        // anyway.
        assertReminder(edited, "এখন পদার্থ পড়ার সময় হয়েছে");
    }

    // Class routine: add, edit, delete, with its weekly alarm
    @Test
    public void classRoutineAddsEditsAndDeletesWithWeeklyAlarm() throws Exception {
        EventActivity event = openRoutine();
        // The menu_note button leads from the reading routine to the class routine screen.
        event.findViewById(R.id.menu_note).performClick();
        ClassRoutineActivity routine = openStarted(ClassRoutineActivity.class);
        int tab = showOtherDay(routine);
        addEntry(routine, "রসায়ন", "রহিম স্যার", 10, 5);
        ScheduledAlarm alarm = alarm("এখন রসায়ন ক্লাস এর সময় হয়েছে", ClassReceiver.class);
        assertWeekly(alarm, tab + 1, 10, 5);
        View row = row(list(routine, tab), 0);
        assertEquals("রসায়ন", text(row, R.id.subject));
        assertEquals("রহিম স্যার", text(row, R.id.teacher));
        // addEntry always types the same room number, and the row shows it with a word appended.
        assertEquals("২০৩ রুম", text(row, R.id.room));
        // The end time is always 11:00 because addEntry always picks that for to_time, so the row
        // reads from 10:05 to 11:00.
        assertEquals("10:05 AM - 11:00 AM", text(row, R.id.time));

        choose(row.findViewById(R.id.popupbtn), R.id.edit_popup);
        Dialog edit = latestDialog();
        View form = edit.getWindow().getDecorView();
        type(form, R.id.subject_dialog, "জীববিজ্ঞান");
        type(form, R.id.teacher_dialog, "করিম স্যার");
        pickTime(form.findViewById(R.id.from_time), 13, 0);
        pressPositive(edit);
        ScheduledAlarm edited = alarm("এখন জীববিজ্ঞান ক্লাস এর সময় হয়েছে", ClassReceiver.class);
        assertWeekly(edited, tab + 1, 13, 0);
        assertEquals(1, alarms().size());
        waitFor(() -> "জীববিজ্ঞান".equals(text(row(list(routine, tab), 0), R.id.subject)));
        // Only the start time was picked in the edit, so the end stays at 11:00 and the row reads
        // 01:00 PM to 11:00 AM.
        assertEquals("01:00 PM - 11:00 AM", text(row(list(routine, tab), 0), R.id.time));
        assertEquals("করিম স্যার", text(row(list(routine, tab), 0), R.id.teacher));

        choose(row(list(routine, tab), 0).findViewById(R.id.popupbtn), R.id.delete_popup);
        waitForRowCount(list(routine, tab), 0);
        assertReminder(edited, "এখন জীববিজ্ঞান ক্লাস এর সময় হয়েছে");
    }

    // Homework: upcoming and due lists, with an alarm the day before
    @Test
    public void homeworkListsUpcomingAndDueWithAlarmTheDayBefore() throws Exception {
        EventActivity event = openRoutine();
        event.findViewById(R.id.menu_homework).performClick();
        HomeworksActivity homeworks = openStarted(HomeworksActivity.class);
        Calendar due = Calendar.getInstance();
        // Due three days ahead, this homework counts as upcoming. The one two days back counts as
        // due, which gives one in each counter.
        due.add(Calendar.DAY_OF_MONTH, 3);
        addHomework(homeworks, "ইংরেজি", due);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        addHomework(homeworks, "বাংলা", past);
        TextView upcoming = homeworks.findViewById(R.id.task_count);
        TextView dueCount = homeworks.findViewById(R.id.due_count);
        View list = homeworks.findViewById(R.id.notes_recycler_view);
        // Both entries are listed together at first, and each counter holds one of them.
        waitFor(() -> count(list) == 2 && "1".contentEquals(upcoming.getText())
                && "1".contentEquals(dueCount.getText()));

        ScheduledAlarm alarm = alarm("ইংরেজি বাড়ির কাজ জমা দেয়ার আর ১ দিন সময় আছে", HomeworkReceiver.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Moves the expected date back one day, because the reminder is set for the day before the
        // homework is due.
        due.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // An interval of 0 means a one-shot alarm, unlike the weekly routine alarms.
        assertEquals(0, alarm.interval);
        assertEquals(due.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(due.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        // Each filter button narrows the shared list to one entry: the upcoming filter shows the
        // future homework and the due filter the past one.
        homeworks.findViewById(R.id.btn_upcoming).performClick();
        waitFor(() -> count(list) == 1 && "ইংরেজি".equals(text(row(list, 0), R.id.home_subject)));
        // addHomework builds the description from the subject plus a fixed word, so this checks
        // the description that was saved.
        assertEquals("ইংরেজি কাজ", text(row(list, 0), R.id.home_des));
        homeworks.findViewById(R.id.btn_due).performClick();
        waitFor(() -> count(list) == 1 && "বাংলা".equals(text(row(list, 0), R.id.home_subject)));
        assertReminder(alarm, "ইংরেজি বাড়ির কাজ জমা দেয়ার আর ১ দিন সময় আছে");
    }

    // The school website link
    @Test
    public void schoolWebsiteIsAskedOnceThenOpened() {
        EventActivity event = openRoutine();
        event.findViewById(R.id.main_navigation).performClick();
        NavigationView drawer = event.findViewById(R.id.main_navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.schoolwebsitemenu, 0);
        Dialog ask = latestDialog();
        // The first tap on the website menu item asks for the address in a dialog.
        type(ask.getWindow().getDecorView(), R.id.subject_dialog, "https://school.example/");
        pressPositive(ask);
        // Saving the address starts no activity yet. Only the second tap opens WebActivity, which
        // loads the saved address.
        assertNull(nextStarted());

        drawer.getMenu().performIdentifierAction(R.id.schoolwebsitemenu, 0);
        WebActivity web = openStarted(WebActivity.class);
        assertEquals("https://school.example/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("বইঘর", text(web, R.id.title));
    }

    // An entry without a subject is refused on each screen: reading, class and homework
    @Test
    public void entryWithEmptySubjectIsRefused() {
        EventActivity event = openRoutine();
        // Each screen gets an empty subject. Its refusal is checked by the toast text, which is
        // then cleared so that the next screen's check reads a new toast.
        addEntry(event, "", null, 9, 0);
        assertRefused();
        event.findViewById(R.id.menu_note).performClick();
        ClassRoutineActivity routine = openStarted(ClassRoutineActivity.class);
        addEntry(routine, "", "করিম স্যার", 9, 0);
        assertRefused();
        routine.findViewById(R.id.menu_homework).performClick();
        HomeworksActivity homeworks = openStarted(HomeworksActivity.class);
        addHomework(homeworks, "", Calendar.getInstance());
        assertRefused();
        // A UNION ALL over the week, itemClass and home tables counts every row on the three
        // screens at once, so 0 proves nothing was saved. try-with-resources closes the cursor.
        try (Cursor rows = AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase()
                .query("SELECT id FROM week UNION ALL SELECT id FROM itemClass UNION ALL SELECT id FROM home")) {
            assertEquals(0, rows.getCount());
        }
        // No alarm may be scheduled for a refused entry.
        assertTrue(alarms().isEmpty());
    }

    // Reading and class routines: a weekday page follows the database with one subscription however often it is
    // refreshed, and with none once its view is gone
    @Test
    public void weekdayPageFollowsTheDatabaseOnceWhileShown() {
        onBothRoutines(EventsTest::assertPageFollowsOnce);
    }

    // Reading and class routines: a start time picked in a cancelled edit moves no alarm at the next edit
    @Test
    public void editWithoutPickingATimeKeepsTheAlarm() {
        // Each check runs on the reading routine first and then on the class routine, in the same
        // test.
        onBothRoutines(this::assertEditKeepsAlarm);
    }

    // Reading and class routines: an entry whose start time is edited takes its place in the day's order
    @Test
    public void editedStartTimeReordersTheDay() {
        onBothRoutines((screen, teacher) -> {
            int tab = showOtherDay(screen);
            addEntry(screen, "ক", teacher, 7, 0);
            addEntry(screen, "খ", teacher, 8, 0);
            waitForRowCount(list(screen, tab), 2);
            Dialog edit = edit(screen, tab, teacher);
            // Moving the first entry from 7:00 to 9:00 puts it after the 8:00 entry, so the day's
            // first row must become the other subject.
            pickTime(edit.findViewById(R.id.from_time), 9, 0);
            pressPositive(edit);
            waitFor(() -> "খ".equals(firstSubject(screen, tab, teacher)));
        });
    }

    // Homework: back from another screen, the list still shows what is added
    @Test
    public void homeworkListFollowsAdditionsAfterAnotherScreen() {
        openRoutine().findViewById(R.id.menu_homework).performClick();
        ActivityController<HomeworksActivity> screen = Robolectric.buildActivity(HomeworksActivity.class,
                nextStarted(HomeworksActivity.class)).setup();
        // Takes the screen into the background and back before the addition, to check that the
        // list still follows the database after that cycle.
        screen.pause().stop().restart().resume();
        addHomework(screen.get(), "ইংরেজি", Calendar.getInstance());
        // Reads the list from screen.get(), the activity that went through the lifecycle cycle.
        waitForRowCount(screen.get().findViewById(R.id.notes_recycler_view), 1);
    }

    /** Runs a check on the reading routine, then on the class routine (whose entries have a teacher). */
    private static void onBothRoutines(BiConsumer<Activity, String> check) {
        EventActivity event = openRoutine();
        check.accept(event, null);
        event.findViewById(R.id.menu_note).performClick();
        check.accept(openStarted(ClassRoutineActivity.class), "রহিম স্যার");
    }

    /** Counts a page's list updates after two refreshes: one per entry added on it, none once swiped away. */
    private static void assertPageFollowsOnce(Activity screen, String teacher) {
        int tab = showOtherDay(screen);
        ViewPager pager = screen.findViewById(R.id.notes_recycler_view);
        // getItem(tab) is used to reach the same fragment that the pager shows for that tab.
        Fragment page = ((FragmentsTabAdapter) pager.getAdapter()).getItem(tab);
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        // Lets the results of both refreshes arrive before the observer is registered, so they are
        // not counted.
        settle();
        // A one-element array serves as a counter that the anonymous observer can increment, since
        // a local variable captured by it must be effectively final.
        int[] updates = {0};
        ((RecyclerView) list(screen, tab)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updates[0]++;
            }
        });
        addEntry(screen, "ক", teacher, 7, 0);
        settle();
        // Exactly one update for one added entry shows that the two refreshes left a single
        // subscription, not two.
        assertEquals(1, updates[0]);
        // Jumps three pages away, for example from tab 5 to tab 1, beyond the neighbour pages a
        // ViewPager keeps by default, so the page's view is destroyed.
        pager.setCurrentItem((tab + 3) % 7, false);
        waitFor(() -> page.getView() == null);
        addEntry(screen, "খ", teacher, 8, 0);
        settle();
        // The count stays at 1 after the second addition, so a page without a view no longer
        // receives database updates.
        assertEquals(1, updates[0]);
    }

    /** Picks a start time in an edit that is cancelled, then edits only the subject: every alarm stays at 7:00. */
    private void assertEditKeepsAlarm(Activity screen, String teacher) {
        int tab = showOtherDay(screen);
        addEntry(screen, "ক", teacher, 7, 0);
        AlertDialog cancelled = edit(screen, tab, teacher);
        // Picks 18:45 in a dialog that is then cancelled. The next edit must not carry that time
        // over into the saved entry.
        pickTime(cancelled.findViewById(R.id.from_time), 18, 45);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Dialog edit = edit(screen, tab, teacher);
        type(edit.getWindow().getDecorView(), R.id.subject_dialog, "খ");
        pressPositive(edit);
        waitFor(() -> "খ".equals(firstSubject(screen, tab, teacher)));
        // Every scheduled alarm, not just one, must still be at the original 7:00 on that weekday.
        for (ScheduledAlarm alarm : alarms()) assertWeekly(alarm, tab + 1, 7, 0);
    }

    /** The edit dialog of a page's first row (a teacher means the class routine). */
    private static AlertDialog edit(Activity screen, int tab, String teacher) {
        // Reading routine rows open their menu from imageButton, and class routine rows from
        // popupbtn.
        choose(row(list(screen, tab), 0).findViewById(teacher == null ? R.id.imageButton : R.id.popupbtn), R.id.edit_popup);
        return latestDialog();
    }

    private static String firstSubject(Activity screen, int tab, String teacher) {
        // The subject is read from tv_w_subject on reading routine rows and from subject on class
        // routine rows.
        return text(row(list(screen, tab), 0), teacher == null ? R.id.tv_w_subject : R.id.subject);
    }

    /** Runs the main looper for half a second, for database results still on their way. */
    private static void settle() {
        // The end time is fixed before waiting, so the condition turns true once about 500 ms have
        // passed.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void assertRefused() {
        // The refusal is recognised only by this toast text.
        assertEquals("বিষয় দিন", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Home's routine button opens the reading routine. */
    private static EventActivity openRoutine() {
        startHome().findViewById(R.id.btn_daily_event).performClick();
        return openStarted(EventActivity.class);
    }

    /** Taps the tab of the day after today; returns its index. */
    private static int showOtherDay(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.notes_recycler_view);
        // Selects the day after the current tab and wraps at the week's end: from tab 6 the next
        // tab is 0.
        int tab = (pager.getCurrentItem() + 1) % 7;
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(tab).view.performClick();
        // Runs pending main-thread work so the selected page and its list exist before callers
        // look them up.
        idle();
        return tab;
    }

    /** The add button's dialog, filled in (a teacher means the class routine) and saved. */
    private static void addEntry(Activity screen, String subject, String teacher, int hour, int minute) {
        screen.findViewById(R.id.floating_action_add_notes_btn).performClick();
        Dialog add = latestDialog();
        View form = add.getWindow().getDecorView();
        type(form, R.id.subject_dialog, subject);
        if (teacher != null) {
            type(form, R.id.teacher_dialog, teacher);
            // The room is typed only on the class routine form, which has teacher and room fields.
            type(form, R.id.room_dialog, "২০৩");
        }
        pickTime(form.findViewById(R.id.from_time), hour, minute);
        // The end time is always 11:00, whatever start time is picked.
        pickTime(form.findViewById(R.id.to_time), 11, 0);
        pressPositive(add);
    }

    private static void addHomework(HomeworksActivity screen, String subject, Calendar due) {
        screen.findViewById(R.id.floating_action_add_notes_btn).performClick();
        Dialog add = latestDialog();
        View form = add.getWindow().getDecorView();
        type(form, R.id.subject_dialog, subject);
        type(form, R.id.description, subject + " কাজ");
        // Tapping the date field opens a DatePickerDialog, which becomes the newest dialog.
        form.findViewById(R.id.date).performClick();
        DatePickerDialog picker = latestDialog();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate expects, so no
        // adjustment is needed.
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        pressPositive(picker);
        pressPositive(add);
    }

    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = latestDialog();
        // The hour is given in 24-hour form, for example 18 for 6 PM.
        picker.updateTime(hour, minute);
        pressPositive(picker);
    }

    /** Opens a row's menu and taps the item. */
    private static void choose(View menuButton, int itemId) {
        menuButton.performClick();
        idle();
        View content = latestPopup();
        // The popup's content is either the ListView itself or a view that contains it, which is
        // then searched for.
        ListView list = content instanceof ListView ? (ListView) content : find(content, ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Uses the position as the item id argument. The loop does not stop at a match, so a
            // second item with the same id would be clicked as well.
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
        // Runs the work the click posted, such as opening an edit dialog or deleting the entry,
        // before the caller goes on.
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order and returns the first view of the type, or null when
        // the tree has none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list of a weekday's page. */
    private static View list(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.notes_recycler_view);
        // getView() is null for a page whose view has been destroyed, so callers must show the
        // day's tab before reading its list.
        return ((FragmentsTabAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_tuesday);
    }

    private List<ScheduledAlarm> alarms() {
        // Reads alarms from Robolectric's shadow of the AlarmManager.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm whose broadcast goes to the receiver with this reminder. */
    private ScheduledAlarm alarm(String reminder, Class<?> receiver) {
        // A one-element holder lets the lambda hand back the alarm it found. With no break, the
        // last alarm that matches wins.
        ScheduledAlarm[] found = new ScheduledAlarm[1];
        waitFor(() -> {
            for (ScheduledAlarm alarm : alarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                // An alarm matches only on both the "subject" extra and the receiver class of its
                // saved intent, so the same text sent to another receiver does not count.
                if (reminder.equals(intent.getStringExtra("subject"))
                        && receiver.getName().equals(intent.getComponent().getClassName())) found[0] = alarm;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Weekly, on that weekday at that time, within the coming week. */
    private static void assertWeekly(ScheduledAlarm alarm, int weekday, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, exactly one week.
        assertEquals(7L * 24 * 60 * 60 * 1000, alarm.interval);
        assertEquals(weekday, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // The first trigger must be strictly in the future and at most one week away, that is, the
        // next occurrence of that weekday and time.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + alarm.interval);
    }

    /** The alarm goes off: its receiver shows the reminder as a notification. */
    private void assertReminder(ScheduledAlarm alarm, String reminder) throws Exception {
        // Sending the alarm's PendingIntent delivers its broadcast. idle() then lets the receiver
        // run before the notifications are read.
        alarm.operation.send();
        idle();
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, and its text must be the reminder.
        assertEquals(1, shown.size());
        assertEquals(reminder, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
