/*
 * Shows a weekly routine as seven weekday tabs, Sunday to Saturday, and lets the user add a
 * routine entry for the selected day. The entry is stored as a Week through a WeekDataSource over
 * the app database's weekDao. After the store succeeds, it becomes a weekly repeating alarm that
 * broadcasts to WeekReceiver. The pos field links these steps: it holds the current tab index plus
 * one, which matches Calendar.DAY_OF_WEEK numbering, and is read by the dialog title, the stored
 * Week and setWeeklyAlarm. A side drawer and a bottom bar lead to the homework, class-routine and
 * website screens.
 */
package com.elreno.ebook.boighor.ui.Events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.Adapter.FragmentsTabAdapter;
import com.elreno.ebook.boighor.ui.Events.FragmentReading.FridayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentReading.MondayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentReading.SaturdayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentReading.SundayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentReading.ThursdayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentReading.TuesdayFragment;
import com.elreno.ebook.boighor.ui.Events.FragmentReading.WednesdayFragment;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.LocalWeekDataSource;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.Week;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.WeekDataSource;
import com.elreno.ebook.boighor.ui.Events.Receiver.WeekReceiver;
import com.elreno.ebook.boighor.ui.Events.activity.ClassRoutineActivity;
import com.elreno.ebook.boighor.ui.Events.activity.HomeworksActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import maes.tech.intentanim.CustomIntent;

public class EventActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Collects the insert subscriptions started by the dialog's save button.
     */
    CompositeDisposable compositeDisposable;
    WeekDataSource weekDataSource;
    /**
     * Instance fields, not locals: the start-time picker writes hourOfDay and minute, the pager
     * writes pos, and the save callback reads all three later.
     */
    int hourOfDay, minute, pos;
    Date date;
    /**
     * Scale of the content view when the drawer is fully open; the drawer listener interpolates
     * from 1 down to this.
     */
    static final float END_SCALE = 0.80f;
    FloatingActionButton addNoteFloatingBtn;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ImageButton navigationMenu;
    ConstraintLayout contentView;
    BottomAppBar bottomAppBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentsTabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        //Initialize
        compositeDisposable = new CompositeDisposable();
        weekDataSource = new LocalWeekDataSource(
                AppDatabase
                        .getInstance(this)
                        .weekDao()
        );
        // Must run before the next calls and the listeners below, which all use the views it looks
        // up.
        initAll();
        setNavigationMenu();
        setupFragments();

        // Returning false only reports the click as not consumed; navigation has already been
        // started.
        bottomAppBar.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_homework) {
                startActivity(new Intent(this, HomeworksActivity.class));
                CustomIntent.customType(this, "left-to-right");
            } else if (itemId == R.id.menu_note) {
                startActivity(new Intent(this, ClassRoutineActivity.class));
                CustomIntent.customType(this, "left-to-right");
            }
            return false;
        });


        addNoteFloatingBtn.setOnClickListener(v -> {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
            dialogBuilder.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_register, getTheme()));
            dialogBuilder.setTitle(day(pos) + " এর রুটিন ");
            dialogBuilder.setMessage("রুটিন যুক্ত করি");
            dialogBuilder.setCancelable(false);
            // drawerLayout is passed only so the layout params resolve; with attach set to false,
            // the view stays unattached until setView.
            final View customLayout = LayoutInflater.from(EventActivity.this).inflate(R.layout.dialog_add_routine, drawerLayout, false);
            if (customLayout.getParent() != null) {
                ((ViewGroup) customLayout.getParent()).removeView(customLayout);
            }
            dialogBuilder.setView(customLayout);
            EditText subjectEdit = customLayout.findViewById(R.id.subject_dialog);

            //Time for alarm
            EditText timeEdit = customLayout.findViewById(R.id.from_time);
            // The start-time picker opens at the current time. Its result feeds both the visible
            // text and the alarm fields date, hourOfDay and minute.
            timeEdit.setOnClickListener(v1 -> {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                // Example: picking 7:05 in 24-hour mode sets the text to "07:05", hourOfDay to 7,
                // minute to 5, and date to today at 07:05.
                TimePickerDialog mTimePicker = new TimePickerDialog(customLayout.getContext(), (timePicker, selectedHour, selectedMinute) -> {
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                    date = mcurrentTime.getTime();
                    hourOfDay = selectedHour;
                    this.minute = selectedMinute;

                    timeEdit.setText(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("সময় সিলেক্ট করুন");
                mTimePicker.show();
            });

            //time show
            EditText toTimeEdit = customLayout.findViewById(R.id.to_time);
            // The end time is kept only as text in the Week; it plays no part in the alarm.
            toTimeEdit.setOnClickListener(v12 -> {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(customLayout.getContext(), (timePicker, selectedHour, selectedMinute) -> toTimeEdit.setText(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)), hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("সময় সিলেক্ট করুন");
                mTimePicker.show();
            });


            // Checks run in a fixed order: subject, then start time, then end time. A Week is
            // built only when all three are non-empty.
            dialogBuilder.setPositiveButton("সেভ", (dialogInterface, i) -> {
                String topic = subjectEdit.getText().toString();
                if (TextUtils.isEmpty(topic)) {
                    Toast.makeText(customLayout.getContext(), "বিষয় দিন", Toast.LENGTH_LONG).show();
                } else {
                    String fromTime = timeEdit.getText().toString();
                    if (TextUtils.isEmpty(fromTime)) {
                        Toast.makeText(customLayout.getContext(), "সময় সিলেক্ট করুন", Toast.LENGTH_LONG).show();
                    } else {

                        String toTime = toTimeEdit.getText().toString();
                        if (TextUtils.isEmpty(toTime)) {
                            Toast.makeText(customLayout.getContext(), "সময় সিলেক্ট করুন", Toast.LENGTH_LONG).show();
                        } else {
                            // nextInt(300001) yields 0 to 300000, so the code falls between 600000
                            // and 900000 inclusive. It becomes the PendingIntent request code,
                            // which keeps each entry's alarm distinct.
                            int random_code = new Random().nextInt((900000 - 600000) + 1) + 600000;
                            Week week = new Week();
                            week.setSubject(topic);
                            week.setFromtime(fromTime);
                            week.setTotime(toTime);
                            // The same pos value goes into both fragment and days, tying the entry
                            // to the tab it was added from.
                            week.setFragment(pos);
                            week.setDays(pos);
                            week.setHour(hourOfDay);
                            week.setMinute(minute);
                            week.setRandom_code(random_code);
                            week.setDate(date);

                            // The insert runs on the io scheduler and its result is handled on the
                            // main thread. The alarm is set only in the success branch, so a
                            // failed insert schedules nothing.
                            compositeDisposable.add(weekDataSource
                                    .insert(week)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> {
                                        Toast.makeText(this, "Alarm is Added", Toast.LENGTH_LONG).show();
                                        adapter.notifyDataSetChanged();
                                        dialogInterface.dismiss();
                                        // Reads pos, hourOfDay and minute as they are when the
                                        // insert completes, not as they were when the dialog
                                        // opened.
                                        setWeeklyAlarm(hourOfDay, minute, topic, random_code);

                                    }, throwable -> {
                                        Toast.makeText(this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                                    }));

                        }
                    }
                }


            });
            dialogBuilder.setNegativeButton("বাদ দিন", (dialogInterface, i) -> dialogInterface.dismiss());
            dialogBuilder.show();


        });

        // Computed after setupFragments, so it starts as today's DAY_OF_WEEK; for example, on a
        // Wednesday the tab index is 3 and pos is 4.
        pos = viewPager.getCurrentItem() + 1;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pos matched to the visible tab, so the dialog and the alarm use the day
                // being viewed.
                pos = viewPager.getCurrentItem() + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets a weekly repeating alarm. The weekday comes from the pos field, not from a parameter.
     */
    private void setWeeklyAlarm(int hour, int minute, String sub, int random_code) {
        // Example: with pos 2 and 07:30, the calendar moves to Monday 07:30:00.000 of its current
        // week. If that instant is not after now, seven days are added so the first alarm lands in
        // the coming week.
        Calendar calendar = Calendar.getInstance();

        // Set the desired day of the week
        calendar.set(Calendar.DAY_OF_WEEK, pos);

        // Set the desired hour and minute
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // If the specified time is before the current time, add 1 week to schedule it for the next week
        if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7); // Schedule for the same day next week
        }

        // With an inexact repeating alarm, the system may deliver it later than this time.
        final long TIME = calendar.getTimeInMillis();
        Intent intent = new Intent(this, WeekReceiver.class);
        // This message is what WeekReceiver gets under the "subject" key.
        intent.putExtra("subject", "এখন " + sub + " পড়ার সময় হয়েছে");

        // Use random_code as the requestCode to differentiate PendingIntents
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this,
                random_code,  // requestCode
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // With FLAG_UPDATE_CURRENT, reusing a request code replaces the earlier intent's extras
        // instead of creating a second alarm.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Repeat the alarm every week
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                TIME,
                AlarmManager.INTERVAL_DAY * 7, // 1 week in milliseconds
                pendingIntent
        );
    }


    private void setupFragments() {
        // Tabs are added Sunday to Saturday, so tab index plus one equals Calendar.DAY_OF_WEEK.
        adapter = new FragmentsTabAdapter(getSupportFragmentManager(), -1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        adapter.addFragment(new SundayFragment(), "রবিবার");
        adapter.addFragment(new MondayFragment(), "সোমবার");
        adapter.addFragment(new TuesdayFragment(), "মঙ্গলবার ");
        adapter.addFragment(new WednesdayFragment(), "বুধবার");
        adapter.addFragment(new ThursdayFragment(), "বৃহস্পতিবার");
        adapter.addFragment(new FridayFragment(), "শুক্রবার");
        adapter.addFragment(new SaturdayFragment(), "শনিবার");

        // The adapter must be set before setCurrentItem can select a tab.
        viewPager.setAdapter(adapter);
        /*
         * DAY_OF_WEEK starts at 1 for Sunday while tab positions start at 0,
         * so subtract 1 to select today's tab.
         * */
        viewPager.setCurrentItem(dayOfWeek - 1, true);
        // Tab titles come from the names given to addFragment.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initAll() {
        drawerLayout = findViewById(R.id.main_drawer_layout);
        navigationView = findViewById(R.id.main_navigation_menu);
        contentView = findViewById(R.id.content_view);
        navigationMenu = findViewById(R.id.main_navigation);
        bottomAppBar = findViewById(R.id.main_bottom_app_bar);
        addNoteFloatingBtn = findViewById(R.id.floating_action_add_notes_btn);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.notes_recycler_view);
    }


    private void setNavigationMenu() {
        // Keeps the drawer above the scaled and shifted content view so it stays visible and
        // touchable.
        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        navigationMenu.setOnClickListener(v -> {
            // The drawer sits at the END edge, so the toggle and the closes in
            // onNavigationItemSelected all use END.
            if (drawerLayout.isDrawerVisible(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        animateNavigationDrawer();
    }


    private void animateNavigationDrawer() {
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Example: with slideOffset 0.5, a drawer 300 px wide and content 1000 px wide,
                // diffScaledOffset is 0.1 and the scale is 0.9. xOffset is 150 and xOffsetDiff is
                // 50, so the content moves by -100. It shifts toward the start edge as the drawer
                // opens from the end.
                float diffScaledOffset = slideOffset * (1 - END_SCALE);
                float offsetScale = 1 - diffScaledOffset;
                contentView.setScaleX(offsetScale);
                contentView.setScaleY(offsetScale);

                float xOffset = drawerView.getWidth() * slideOffset;
                float xOffsetDiff = contentView.getWidth() * diffScaledOffset / 2;
                float xTranslation = xOffsetDiff - xOffset;
                contentView.setTranslationX(xTranslation);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each branch starts its screen with the left-to-right transition. Returning false tells
        // NavigationView not to mark the item as selected.
        int itemId = item.getItemId();
        if (itemId == R.id.notes) {
                drawerLayout.closeDrawer(GravityCompat.END);
                startActivity(new Intent(this, ClassRoutineActivity.class));
                CustomIntent.customType(this, "left-to-right");

        } else if (itemId == R.id.homework) {
                drawerLayout.closeDrawer(GravityCompat.END);
                startActivity(new Intent(this, HomeworksActivity.class));
                CustomIntent.customType(this, "left-to-right");
        } else if (itemId == R.id.schoolwebsitemenu) {

                // With no WEB_LINK saved, a dialog asks for one. Otherwise the saved link opens in
                // WebActivity.
                String web = OptionsUtils.getStringPrefs(this, "WEB_LINK", "");
                if (TextUtils.isEmpty(web)) {
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
                    dialogBuilder.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_register, getTheme()));
                    dialogBuilder.setTitle("ওয়েব লিংক");
                    dialogBuilder.setMessage("প্রতিষ্ঠানের ওয়েব লিংক দিন");
                    dialogBuilder.setCancelable(false);
                    final View customLayout = LayoutInflater.from(EventActivity.this).inflate(R.layout.dialog_add_website, drawerLayout, false);
                    if (customLayout.getParent() != null) {
                        ((ViewGroup) customLayout.getParent()).removeView(customLayout);
                    }
                    dialogBuilder.setView(customLayout);
                    EditText subjectEdit = customLayout.findViewById(R.id.subject_dialog);

                    dialogBuilder.setPositiveButton("সেভ", (dialogInterface, i) -> {
                        String topic = subjectEdit.getText().toString();
                        if (TextUtils.isEmpty(topic)) {
                            Toast.makeText(customLayout.getContext(), "প্রতিষ্ঠানের ওয়েব লিংক দিন", Toast.LENGTH_LONG).show();
                        } else {
                            // Saving only stores the link; the page opens on the next tap of this
                            // menu item.
                            OptionsUtils.savePrefs(this, "WEB_LINK", topic);
                            dialogInterface.dismiss();
                        }

                    });

                    dialogBuilder.setNegativeButton("বাদ দিন", (dialogInterface, i) -> dialogInterface.dismiss());
                    dialogBuilder.show();
                } else {
                    drawerLayout.closeDrawer(GravityCompat.END);
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", OptionsUtils.getStringPrefs(this, "WEB_LINK", ""));
                    intent.putExtra("title", "বইঘর");
                    startActivity(intent);
                    CustomIntent.customType(this, "left-to-right");
                }


        }
        return false;
    }

    /**
     * Maps pos, on the DAY_OF_WEEK scale (1 is Sunday, 7 is Saturday), to a day name for the
     * dialog title; any other value gives null.
     */
    private String day(int pos) {
        return switch (pos) {
            case 1 -> "রবিবার";
            case 2 -> "সোমবার";
            case 3 -> "মঙ্গলবার";
            case 4 -> "বুধবার";
            case 5 -> "বৃহস্পতিবার";
            case 6 -> "শুক্রবার";
            case 7 -> "শনিবার";
            default -> null;
        };
    }
}
