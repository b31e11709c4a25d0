package com.elreno.ebook.boighor.ui.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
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
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class EventsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readingRoutineAddsEditsAndDeletesWithWeeklyAlarm() throws Exception {
        EventActivity event = openRoutine();
        int tab = showOtherDay(event);
        addEntry(event, "গণিত", null, 7, 30);
        ScheduledAlarm alarm = alarm("এখন গণিত পড়ার সময় হয়েছে", WeekReceiver.class);
        assertWeekly(alarm, tab + 1, 7, 30);
        View row = row(event, tab);
        assertEquals("গণিত", text(row, R.id.tv_w_subject));
        assertEquals("07:30 AM", text(row, R.id.tv_w_from));

        choose(row.findViewById(R.id.imageButton), R.id.edit_popup);
        AlertDialog edit = latestDialog();
        assertEquals("গণিত", text(edit.getWindow().getDecorView(), R.id.subject_dialog));
        ((EditText) edit.findViewById(R.id.subject_dialog)).setText("পদার্থ");
        pickTime(edit.findViewById(R.id.from_time), 18, 45);
        press(edit);
        ScheduledAlarm edited = alarm("এখন পদার্থ পড়ার সময় হয়েছে", WeekReceiver.class);
        assertWeekly(edited, tab + 1, 18, 45);
        assertEquals(1, alarms().size());
        waitFor(() -> "পদার্থ".equals(text(row(event, tab), R.id.tv_w_subject)));
        assertEquals("06:45 PM", text(row(event, tab), R.id.tv_w_from));

        choose(row(event, tab).findViewById(R.id.imageButton), R.id.delete_popup);
        waitFor(() -> rows(event, tab).getAdapter().getItemCount() == 0);
        waitFor(() -> "Deleted!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertReminder(edited, "এখন পদার্থ পড়ার সময় হয়েছে");
    }

    @Test
    public void classRoutineAddsEditsAndDeletesWithWeeklyAlarm() throws Exception {
        EventActivity event = openRoutine();
        event.findViewById(R.id.menu_note).performClick();
        ClassRoutineActivity routine = open(ClassRoutineActivity.class, nextStarted());
        int tab = showOtherDay(routine);
        addEntry(routine, "রসায়ন", "রহিম স্যার", 10, 5);
        ScheduledAlarm alarm = alarm("এখন রসায়ন ক্লাস এর সময় হয়েছে", ClassReceiver.class);
        assertWeekly(alarm, tab + 1, 10, 5);
        View row = row(routine, tab);
        assertEquals("রসায়ন", text(row, R.id.subject));
        assertEquals("রহিম স্যার", text(row, R.id.teacher));
        assertEquals("২০৩ রুম", text(row, R.id.room));
        assertEquals("10:05 AM - 11:00 AM", text(row, R.id.time));

        choose(row.findViewById(R.id.popupbtn), R.id.edit_popup);
        AlertDialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.subject_dialog)).setText("জীববিজ্ঞান");
        ((EditText) edit.findViewById(R.id.teacher_dialog)).setText("করিম স্যার");
        pickTime(edit.findViewById(R.id.from_time), 13, 0);
        press(edit);
        ScheduledAlarm edited = alarm("এখন জীববিজ্ঞান ক্লাস এর সময় হয়েছে", ClassReceiver.class);
        assertWeekly(edited, tab + 1, 13, 0);
        assertEquals(1, alarms().size());
        waitFor(() -> "জীববিজ্ঞান".equals(text(row(routine, tab), R.id.subject)));
        assertEquals("01:00 PM - 11:00 AM", text(row(routine, tab), R.id.time));
        assertEquals("করিম স্যার", text(row(routine, tab), R.id.teacher));

        choose(row(routine, tab).findViewById(R.id.popupbtn), R.id.delete_popup);
        waitFor(() -> rows(routine, tab).getAdapter().getItemCount() == 0);
        assertReminder(edited, "এখন জীববিজ্ঞান ক্লাস এর সময় হয়েছে");
    }

    @Test
    public void homeworkListsUpcomingAndDueWithAlarmTheDayBefore() throws Exception {
        EventActivity event = openRoutine();
        event.findViewById(R.id.menu_homework).performClick();
        HomeworksActivity homeworks = open(HomeworksActivity.class, nextStarted());
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 3);
        addHomework(homeworks, "ইংরেজি", due);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        addHomework(homeworks, "বাংলা", past);
        TextView upcoming = homeworks.findViewById(R.id.task_count);
        TextView dueCount = homeworks.findViewById(R.id.due_count);
        RecyclerView list = homeworks.findViewById(R.id.notes_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "1".contentEquals(upcoming.getText())
                && "1".contentEquals(dueCount.getText()));

        ScheduledAlarm alarm = alarm("ইংরেজি বাড়ির কাজ জমা দেয়ার আর ১ দিন সময় আছে", HomeworkReceiver.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        due.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(0, alarm.interval);
        assertEquals(due.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(due.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        homeworks.findViewById(R.id.btn_upcoming).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "ইংরেজি".equals(text(first(list), R.id.home_subject)));
        assertEquals("ইংরেজি কাজ", text(first(list), R.id.home_des));
        homeworks.findViewById(R.id.btn_due).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "বাংলা".equals(text(first(list), R.id.home_subject)));
        assertReminder(alarm, "ইংরেজি বাড়ির কাজ জমা দেয়ার আর ১ দিন সময় আছে");
    }

    @Test
    public void schoolWebsiteIsAskedOnceThenOpened() {
        String account = signIn().account;
        EventActivity event = openRoutine();
        event.findViewById(R.id.main_navigation).performClick();
        NavigationView drawer = event.findViewById(R.id.main_navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.schoolwebsitemenu, 0);
        AlertDialog ask = latestDialog();
        ((EditText) ask.findViewById(R.id.subject_dialog)).setText("https://school.example/");
        press(ask);
        assertNull(nextStarted());
        assertEquals(account, OptionsUtils.getStringPrefs(context, "", ""));

        drawer.getMenu().performIdentifierAction(R.id.schoolwebsitemenu, 0);
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = open(WebActivity.class, intent);
        assertEquals("https://school.example/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("বইঘর", text(web.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void entryWithEmptySubjectIsRefused() {
        EventActivity event = openRoutine();
        addEntry(event, "", null, 9, 0);
        assertRefused();
        event.findViewById(R.id.menu_note).performClick();
        ClassRoutineActivity routine = open(ClassRoutineActivity.class, nextStarted());
        addEntry(routine, "", "করিম স্যার", 9, 0);
        assertRefused();
        routine.findViewById(R.id.menu_homework).performClick();
        HomeworksActivity homeworks = open(HomeworksActivity.class, nextStarted());
        addHomework(homeworks, "", Calendar.getInstance());
        assertRefused();
        try (Cursor rows = AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase()
                .query("SELECT id FROM week UNION ALL SELECT id FROM itemClass UNION ALL SELECT id FROM home")) {
            assertEquals(0, rows.getCount());
        }
        assertTrue(alarms().isEmpty());
    }

    private static void assertRefused() {
        assertEquals("বিষয় দিন", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Home's routine button opens the reading routine. */
    private EventActivity openRoutine() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_daily_event).performClick();
        return open(EventActivity.class, nextStarted());
    }

    /** Taps the tab of the day after today; returns its index. */
    private static int showOtherDay(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.notes_recycler_view);
        int tab = (pager.getCurrentItem() + 1) % 7;
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(tab).view.performClick();
        idle();
        return tab;
    }

    /** The add button's dialog, filled in (a teacher means the class routine) and saved. */
    private static void addEntry(Activity screen, String subject, String teacher, int hour, int minute) {
        screen.findViewById(R.id.floating_action_add_notes_btn).performClick();
        AlertDialog add = latestDialog();
        ((EditText) add.findViewById(R.id.subject_dialog)).setText(subject);
        if (teacher != null) {
            ((EditText) add.findViewById(R.id.teacher_dialog)).setText(teacher);
            ((EditText) add.findViewById(R.id.room_dialog)).setText("২০৩");
        }
        pickTime(add.findViewById(R.id.from_time), hour, minute);
        pickTime(add.findViewById(R.id.to_time), 11, 0);
        press(add);
    }

    private static void addHomework(HomeworksActivity screen, String subject, Calendar due) {
        screen.findViewById(R.id.floating_action_add_notes_btn).performClick();
        AlertDialog add = latestDialog();
        ((EditText) add.findViewById(R.id.subject_dialog)).setText(subject);
        ((EditText) add.findViewById(R.id.description)).setText(subject + " কাজ");
        add.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        press(add);
    }

    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens a row's menu and taps the item. */
    private static void choose(View menuButton, int itemId) {
        menuButton.performClick();
        idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : find(content, ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list of a weekday's page, laid out. */
    private static RecyclerView rows(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.notes_recycler_view);
        View page = ((FragmentsTabAdapter) pager.getAdapter()).getItem(tab).getView();
        return laidOut(page.findViewById(R.id.recycler_tuesday));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static View row(Activity screen, int tab) {
        waitFor(() -> rows(screen, tab).getAdapter().getItemCount() > 0);
        return first(rows(screen, tab));
    }

    private static View first(RecyclerView list) {
        return laidOut(list).findViewHolderForAdapterPosition(0).itemView;
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm whose broadcast goes to the receiver with this reminder. */
    private ScheduledAlarm alarm(String reminder, Class<?> receiver) {
        ScheduledAlarm[] found = new ScheduledAlarm[1];
        waitFor(() -> {
            for (ScheduledAlarm alarm : alarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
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
        assertEquals(7L * 24 * 60 * 60 * 1000, alarm.interval);
        assertEquals(weekday, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + alarm.interval);
    }

    /** The alarm goes off: its receiver shows the reminder as a notification. */
    private void assertReminder(ScheduledAlarm alarm, String reminder) throws Exception {
        alarm.operation.send();
        idle();
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(reminder, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
