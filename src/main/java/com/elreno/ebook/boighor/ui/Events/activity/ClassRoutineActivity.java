/*
 * Shows a weekly class timetable as seven day tabs in a ViewPager, ordered Sunday first and opened
 * on today's tab, and lets the user add a class to the visible day. The floating button opens a
 * dialog that collects subject, teacher, room and start and end times. On save it builds an
 * ItemClass for the current day and inserts it on an IO thread. Only after the insert succeeds
 * does it schedule a weekly repeating alarm broadcast to ClassReceiver. The shared state is pos,
 * the visible day as 1 to 7, plus fromHour, fromMinute and date, which the start-time picker
 * writes and the save handler reads.
 */
package com.elreno.ebook.boighor.ui.Events.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.Adapter.FragmentsTabAdapter;
import com.elreno.ebook.boighor.ui.Events.FragmentClass.FridayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentClass.MondayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentClass.SaturdayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentClass.SundayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentClass.ThursdayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentClass.TuesdayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentClass.WednesdayFragment;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClass;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClassDataSource;
import com.elreno.ebook.boighor.ui.Events.ItemClass.LocalClassDataSource;
import com.elreno.ebook.boighor.ui.Events.Receiver.ClassReceiver;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import maes.tech.intentanim.CustomIntent;

public class ClassRoutineActivity extends BaseActivity
{
    /**
     * Holds the seven day fragments; after a successful insert it is told its data changed so the
     * pages refresh.
     */
    FragmentsTabAdapter adapter;
    BottomAppBar bottomAppBar;
    ImageButton navigationMenu;
    FloatingActionButton addNoteFloatingBtn;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Day of the visible tab in Calendar.DAY_OF_WEEK numbering, 1 for Sunday to 7 for Saturday;
     * read by the dialog title, the saved item and setWeeklyAlarm.
     */
    int pos;
    /**
     * Persistence entry point; insert returns an Rx source whose subscribe takes a completion
     * action and an error handler.
     */
    ItemClassDataSource classDataSource;
    /**
     * Written only by the start-time picker and never reset between dialogs, so they hold the last
     * picked start time, or 0 if none was picked yet.
     */
    int fromHour,fromMinute;
    /**
     * Today's date with the picked start hour and minute; null until the start-time picker has
     * been used once.
     */
    Date date;
    /**
     * Collects each insert subscription made from the save button.
     */
    CompositeDisposable compositeDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_routine);
        // Both of these are created before initAll and the listeners, because the save handler
        // uses them.
        compositeDisposable = new CompositeDisposable();
        classDataSource = new LocalClassDataSource(AppDatabase.getInstance(ClassRoutineActivity.this).itemClassDao());
        // initAll must run first, since setupFragments uses the viewPager and tabLayout it binds.
        initAll();
        setupFragments();



        // Only the homework item reacts, opening HomeworksActivity with a left-to-right
        // transition; the listener returns false for every item.
        bottomAppBar.setOnMenuItemClickListener(item ->
        {
            if(item.getItemId()==R.id.menu_homework)
            {
                startActivity(new Intent(ClassRoutineActivity.this, HomeworksActivity.class));
                CustomIntent.customType(this,"left-to-right");
            }
            return false;
        });

        // The back button plays a right-to-left transition and closes this screen.
        navigationMenu.setOnClickListener(view ->
                                          {
                                              CustomIntent.customType(ClassRoutineActivity.this,"right-to-left");
                                              finish();
                                          });
        addNoteFloatingBtn.setOnClickListener(view ->
        {
            // A new builder and view are made on each click, so no field values carry over between
            // dialogs except the activity-level start time.
            AlertDialog.Builder builder = new AlertDialog.Builder(ClassRoutineActivity.this);
            // day(pos) gives the name of the visible day.
            builder.setTitle(day(pos) + " এর রুটিন ");
            builder.setMessage("ক্লাস রুটিন যুক্ত করি");

            // Outside touches and back presses are ignored, so only the two buttons close the
            // dialog.
            builder.setCancelable(false);


            // Inflated with no root; the parent check below detaches the view if it ever has one,
            // since the dialog needs a view without a parent.
            View itemView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_add_class_routine, null);

            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            builder.setView(itemView);

            EditText subjectEdit = itemView.findViewById(R.id.subject_dialog);
            EditText teacherEdit = itemView.findViewById(R.id.teacher_dialog);
            EditText roomEdit = itemView.findViewById(R.id.room_dialog);

            EditText fromTimeEdit = itemView.findViewById(R.id.from_time);
            // Opens a 24-hour picker preset to the current time; on confirm it stores the hour and
            // minute in the activity fields and in date, and shows them zero-padded, e.g. 9 and 5
            // become 09:05.
            fromTimeEdit.setOnClickListener(view1 ->
                                            {
                                                final Calendar c = Calendar.getInstance();
                                                int mHour = c.get(Calendar.HOUR_OF_DAY);
                                                int mMinute = c.get(Calendar.MINUTE);

                                                // Launch Time Picker Dialog
                                                TimePickerDialog timePickerDialog = new TimePickerDialog(itemView.getContext(),
                                                                                                         (timePicker, hourOfDay, minute) ->
                                                                                                         {
                                                                                                             c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                                                                             c.set(Calendar.MINUTE, minute);
                                                                                                             date = c.getTime();
                                                                                                             fromHour = hourOfDay;
                                                                                                             fromMinute = minute;
                                                                                                             Log.d("hour", "" + fromHour);
                                                                                                             Log.d("minute", "" + fromMinute);
                                                                                                             fromTimeEdit.setText(String.format(Locale.getDefault(),
                                                                                                                                                "%02d:%02d", hourOfDay, minute));
                                                                                                         }, mHour, mMinute, true);
                                                timePickerDialog.setTitle("সময় সিলেক্ট করুন");
                                                timePickerDialog.show();

                                            });

            EditText toTimeEdit = itemView.findViewById(R.id.to_time);
            // Unlike the start picker, this one only writes the text, so the end time is kept
            // solely as a string.
            toTimeEdit.setOnClickListener(view12 ->
                                          {
                                              // Get Current Time
                                              final Calendar c = Calendar.getInstance();
                                              int mHour = c.get(Calendar.HOUR_OF_DAY);
                                              int mMinute = c.get(Calendar.MINUTE);

                                              // Launch Time Picker Dialog
                                              TimePickerDialog timePickerDialog = new TimePickerDialog(itemView.getContext(),
                                                                                                       (timePicker, hourOfDay, minute) -> toTimeEdit.setText(String.format(
                                                                                                               Locale.getDefault(),
                                                                                                               "%02d:%02d",
                                                                                                               hourOfDay,
                                                                                                               minute)),
                                                                                                       mHour,
                                                                                                       mMinute,
                                                                                                       true);
                                              timePickerDialog.setTitle("সময় সিলেক্ট করুন");
                                              timePickerDialog.show();
                                          });


            // Fields are checked in order subject, teacher, room, start, end; the first empty one
            // shows a toast and stops the save.
            builder.setPositiveButton("সেভ", (dialog, which) ->
            {
                String sub = subjectEdit.getText().toString();
                if (TextUtils.isEmpty(sub))
                {
                    Toast.makeText(itemView.getContext(), "বিষয় দিন", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                String tec = teacherEdit.getText().toString();
                if (TextUtils.isEmpty(tec))
                {
                    Toast.makeText(itemView.getContext(), "শিক্ষক অ্যাড করুন", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                String roo = roomEdit.getText().toString();
                if (TextUtils.isEmpty(roo))
                {
                    Toast.makeText(itemView.getContext(), "রুম নম্বর যুক্ত করি", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // The times are only checked for being non-empty; nothing compares start with end.
                String froTime = fromTimeEdit.getText().toString();
                if (TextUtils.isEmpty(froTime))
                {
                    Toast.makeText(itemView.getContext(), "সময় সিলেক্ট করুন", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                String toTime = toTimeEdit.getText().toString();
                if (TextUtils.isEmpty(toTime))
                {
                    Toast.makeText(itemView.getContext(), "সময় সিলেক্ট করুন", Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                // Request code for the alarm, between 600000 and 900000
                int random_code = new Random().nextInt((900000 - 600000) + 1) + 600000;
                ItemClass itemClass = new ItemClass();
                itemClass.setSubject(sub);
                itemClass.setTeacher(tec);
                itemClass.setRoom(roo);
                itemClass.setFromtime(froTime);
                itemClass.setTotime(toTime);
                // Both fragment and days receive the same pos value.
                itemClass.setFragment(pos);
                itemClass.setDays(pos);
                // The alarm hour and minute come from the picker fields, not from parsing the
                // froTime text.
                itemClass.setHour(fromHour);
                itemClass.setMinute(fromMinute);
                itemClass.setRandom_code(random_code);
                itemClass.setDate(date);
                // The insert runs on an IO thread and the callbacks run on the main thread; on
                // success it shows a toast, refreshes the adapter, dismisses the dialog and
                // schedules the alarm, while on error it only shows the message and sets no alarm.
                compositeDisposable.add(classDataSource.insert(itemClass)
                                             .subscribeOn(Schedulers.io())
                                             .observeOn(AndroidSchedulers.mainThread())
                                             .subscribe(() ->
                                                        {

                                                            Toast.makeText(ClassRoutineActivity.this, "Alarm is Added", Toast.LENGTH_LONG).show();
                                                            adapter.notifyDataSetChanged();
                                                            dialog.dismiss();
                                                            setWeeklyAlarm(fromHour, fromMinute, sub,random_code);
                                                        }, throwable -> {
                                                            Toast.makeText(ClassRoutineActivity.this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG)
                                                                    .show();
                                                        }));


                    });
                    builder.setNegativeButton("বাদ দিন", (dialog, which) -> dialog.dismiss());
                    builder.show();
        });
        // Fragments are added Sunday first, so page index + 1 equals the DAY_OF_WEEK value that
        // day(), the saved item and setWeeklyAlarm all expect. This must run after setupFragments
        // so that it reads today's page.
        pos = viewPager.getCurrentItem() + 1;
        // Keeps pos in step with the visible tab; only onPageSelected does any work.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                pos = viewPager.getCurrentItem() + 1;
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

    }



    /**
     * Computes the next occurrence of day pos at hour:minute and registers a repeating wake-up
     * broadcast for it.
     */
    private void setWeeklyAlarm(int hour, int minute, String subject, int random_code)
    {
        Calendar calendar = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves the date within the current calendar week, so the result may
        // lie before now.
        calendar.set(Calendar.DAY_OF_WEEK, pos);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A past or exactly-now time is pushed a week ahead; e.g. on Wednesday at 10:00 with pos 2
        // and 09:00, the date lands on this week's Monday, which has passed, so the first alarm is
        // next Monday at 09:00.
        if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis())
        {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        long alarmTime = calendar.getTimeInMillis();

        // The receiver gets a message that embeds the subject under the extra key subject.
        Intent intent = new Intent(this, ClassReceiver.class);
        intent.putExtra("subject", "এখন " + subject + " ক্লাস এর সময় হয়েছে");

        // The random request code keeps each class's PendingIntent separate; FLAG_UPDATE_CURRENT
        // replaces the extras if a matching one already exists.
        final PendingIntent pending_intent = PendingIntent.getBroadcast(this, random_code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Repeats once a week
        AlarmManager alarm_manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The interval is one week, 604,800,000 ms. With inexact
        // repeating the system may shift each delivery to batch it with other alarms.
        alarm_manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pending_intent);

    }

    private void setupFragments()
    {

        adapter = new FragmentsTabAdapter(getSupportFragmentManager(), -1);


        // Calendar numbers days from Sunday as 1 to Saturday as 7.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // The order of these calls fixes each tab's index, Sunday at 0 through Saturday at 6.
        adapter.addFragment(new SundayFragment(), "রবিবার");
        adapter.addFragment(new MondayFragment(), "সোমবার");
        adapter.addFragment(new TuesdayFragment(), "মঙ্গলবার ");
        adapter.addFragment(new WednesdayFragment(), "বুধবার");
        adapter.addFragment(new ThursdayFragment(), "বৃহস্পতিবার");
        adapter.addFragment(new FridayFragment(), "শুক্রবার");
        adapter.addFragment(new SaturdayFragment(), "শনিবার");

        viewPager.setAdapter(adapter);
        // Opens today's page, e.g. Tuesday, which is 3, selects index 2, with a scroll animation.
        viewPager.setCurrentItem(today - 1, true);
        // The tabs take their titles from the names passed to addFragment.
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Looks up every view the listeners and setupFragments need; the ViewPager is under the
     * notes_recycler_view id.
     */
    private void initAll()
    {
        navigationMenu = findViewById(R.id.btn_back);
        bottomAppBar = findViewById(R.id.main_bottom_app_bar);
        addNoteFloatingBtn = findViewById(R.id.floating_action_add_notes_btn);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.notes_recycler_view);



    }

    /**
     * Maps 1 to 7 to day names in the same Sunday-first order as the tab titles. Any other value
     * returns null, which the dialog title would show as the text null.
     */
    private String day(int pos)
    {
        switch (pos)
        {
            case 1:
                return "রবিবার";
            case 2:
                return "সোমবার";
            case 3:
                return "মঙ্গলবার";
            case 4:
                return "বুধবার";
            case 5:
                return "বৃহস্পতিবার";
            case 6:
                return "শুক্রবার";
            case 7:
                return "শনিবার";
        }
        return null;
    }

}
