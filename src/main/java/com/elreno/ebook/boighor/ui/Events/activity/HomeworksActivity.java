/*
 * Shows the stored homework entries in a list, counts the upcoming and due ones against the
 * current time, and lets the user add a new entry whose reminder alarm fires the day before it is
 * due. initView builds the views, the data source and the three CompositeDisposable holders, and
 * loadData then subscribes to the full list and the two counts. All RxJava queries run on the io
 * scheduler and deliver on the main thread, where they overwrite the one homeList the adapter was
 * given. The date picker callback stores the chosen date in activity fields, and the save handler
 * reads them back when it builds the entry and schedules the alarm.
 */
package com.elreno.ebook.boighor.ui.Events.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.Adapter.HomeAdapter;
import com.elreno.ebook.boighor.ui.Events.ItemHomeWork.Home;
import com.elreno.ebook.boighor.ui.Events.ItemHomeWork.HomeDataSource;
import com.elreno.ebook.boighor.ui.Events.ItemHomeWork.LocalHomeDataSource;
import com.elreno.ebook.boighor.ui.Events.Receiver.HomeworkReceiver;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import maes.tech.intentanim.CustomIntent;

public class HomeworksActivity extends BaseActivity {

    FloatingActionButton floating_action_add_notes_btn;
    /**
     * Holds the full-list subscription and every insert started from the save button.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Gathers the subscriptions that write task_count: the one made in loadData plus one more per
     * tap on btn_upcoming.
     */
    CompositeDisposable upcomingDisposable;
    /**
     * Gathers the subscriptions that write due_count: the one made in loadData plus one more per
     * tap on btn_due.
     */
    CompositeDisposable dueDisposable;
    HomeDataSource homeDataSource;
    RecyclerView notes_recycler_view;
    /**
     * This single list is handed to the adapter, and every subscriber empties and refills it, so
     * whichever query emitted last decides what is on screen.
     */
    List<Home> homeList = new ArrayList<>();
    HomeAdapter homeAdapter;
    TextView task_count;
    BottomAppBar bottomAppBar;
    MaterialCardView btn_upcoming;
    ImageButton btn_back;
    MaterialCardView btn_due;
    TextView due_count;
    /**
     * comTime, dueDate, dueYear and dueMonth are written only by the date picker callback and read
     * by the save handler; comTime is the same instant as dueDate in epoch milliseconds.
     */
    long comTime;
    Date dueDate;
    int dueYear;
    /**
     * day holds the day before the due day, not the due day: picking the 10th stores 9, and
     * picking the 1st stores 0, which the lenient Calendar in setReminderAlarm turns into the last
     * day of the previous month.
     */
    int dueMonth;int day;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworks);

        // initView must come first, because loadData and the listeners below use the data source,
        // the disposables, the adapter and the views it assigns; any of them would still be null
        // otherwise.
        initView();
        loadData();


        // Starting ClassRoutineActivity leaves this activity on the back stack, and the listener
        // returns false for every menu item.
        bottomAppBar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_note) {
                startActivity(new Intent(HomeworksActivity.this, ClassRoutineActivity.class));
                CustomIntent.customType(HomeworksActivity.this, "left-to-right");
            }
            return false;
        });

        // The transition is requested before finish so it applies to this activity's exit.
        btn_back.setOnClickListener(view -> {
            CustomIntent.customType(HomeworksActivity.this, "right-to-left");
            finish();
        });

        btn_upcoming.setOnClickListener(view -> {
            // The time is read on each tap, so the split between upcoming and due moves with the
            // clock from one tap to the next.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // This replaces the shared homeList with only the upcoming entries. The list shows
            // that subset until another filter or a getAll emission refills it. Each tap adds a
            // new subscription to upcomingDisposable.
            Disposable disposable = homeDataSource.getAllUpcoming(currentTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(homes -> {
                        // Display data
                        homeList.clear();
                        homeList.addAll(homes);
                        homeAdapter.notifyDataSetChanged();

                        if (homeList != null && !homeList.isEmpty()) {
                            int taskCount = homeList.size();
                            task_count.setText(String.format(Locale.getDefault(), "%d", taskCount));
                        } else {
                            task_count.setText("0");
                        }
                    });
            upcomingDisposable.add(disposable);
        });

        // Same as the upcoming card, but the list is replaced by the due entries and the count
        // goes to due_count instead of task_count.
        btn_due.setOnClickListener(view -> {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            Disposable disposable = homeDataSource.getAllDue(currentTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(homes -> {
                        // Display data
                        homeList.clear();
                        homeList.addAll(homes);
                        homeAdapter.notifyDataSetChanged();

                        if (homeList != null && !homeList.isEmpty()) {
                            int taskCount = homeList.size();
                            due_count.setText(String.format(Locale.getDefault(), "%d", taskCount));
                        } else {
                            due_count.setText("0");
                        }
                    });
            dueDisposable.add(disposable);
        });


        floating_action_add_notes_btn.setOnClickListener(view -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(HomeworksActivity.this);
            builder.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_register, getTheme()));
            builder.setTitle("বাড়ির কাজ");
            builder.setMessage("বাড়ির কাজ যুক্ত করি");
            builder.setCancelable(false);
            // Inflated with a null root, so the view has no parent here; the removal keeps setView
            // from getting a view that is already attached elsewhere.
            final View dialogView = LayoutInflater.from(HomeworksActivity.this)
                    .inflate(R.layout.dialog_add_homework, null);

            if (dialogView.getParent() != null) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            builder.setView(dialogView);

            EditText subjectText = dialogView.findViewById(R.id.subject_dialog);
            EditText descriptionText = dialogView.findViewById(R.id.description);
            EditText dateText = dialogView.findViewById(R.id.date);

            // The picker opens on today's date, because year, month and day come from a fresh
            // Calendar on each click.
            dateText.setOnClickListener(v -> {

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Create and show the DatePickerDialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        dialogView.getContext(),
                        (datePicker, year1, month1, dayOfMonth) -> {
                            // Set the selected date in the EditText
                            String  selectedDate = String.format(Locale.getDefault(), "%02d-%02d-%02d", year1, month1+1, dayOfMonth); // Note: month is 0-based

                            dateText.setText(selectedDate);


                            // calendar still holds the time of day at which the picker was opened.
                            // dueDate and comTime are therefore the chosen date at that time, not at
                            // midnight.
                            calendar.set(Calendar.YEAR, year1);
                            calendar.set(Calendar.MONTH, month1);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Get the calendar time
                            dueDate = calendar.getTime();
                            comTime = calendar.getTimeInMillis();
                            // dueMonth stays 0-based so setReminderAlarm can hand it straight to
                            // Calendar.MONTH.
                            dueYear = year1;
                            dueMonth = month1;
                            // The reminder fires one day before the due date
                            HomeworksActivity.this.day = dayOfMonth - 1;


                        },
                        year, month, day);

                // Set dialog title
                datePickerDialog.setTitle("জমা দানের শেষ তারিখ সিলেক্ট করুন");

                datePickerDialog.show();
            });

            builder.setPositiveButton("সেভ", (dialogInterface, id) -> {
                // Subject, description and date are checked in that order; the first empty one
                // shows a toast and returns before anything is inserted or scheduled.
                String subject = subjectText.getText().toString();
                if (TextUtils.isEmpty(subject)) {
                    Toast.makeText(dialogView.getContext(), "বিষয় দিন", Toast.LENGTH_LONG).show();
                    return;
                }

                String des = descriptionText.getText().toString();
                if (TextUtils.isEmpty(des)) {
                    Toast.makeText(dialogView.getContext(), "কাজের বিবরণ", Toast.LENGTH_LONG).show();
                    return;
                }

                String date = dateText.getText().toString();
                // dateText is inflated fresh for each dialog and filled by the picker callback,
                // which also sets dueYear, dueMonth, day, dueDate and comTime. Those fields are
                // activity-wide and keep the last pick across dialogs.
                if (TextUtils.isEmpty(date)) {
                    Toast.makeText(dialogView.getContext(), "ডেট সিলেক্ট করুন", Toast.LENGTH_LONG).show();
                    return;
                }

                // Generate a random number for the alarm request code
                Random rand = new Random();
                // nextInt(300001) yields 0 to 300000, so the code lies between 600000 and 900000
                // inclusive; it is stored with the row and also used as the PendingIntent request
                // code, which ties each row to its alarm.
                int randomCode = rand.nextInt(300001) + 600000;

                // Create the Homework object
                Home homework = new Home();
                homework.setSubject(subject);
                homework.setDes(des);
                homework.setTime(date);
                homework.setDate(dueDate);
                homework.setComTime(comTime);
                homework.setYear(dueYear);
                homework.setMonth(dueMonth);
                homework.setDay(day);
                homework.setRandom_code(randomCode);

                // Insert the homework into the database

                compositeDisposable.add(homeDataSource.insert(homework)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            Toast.makeText(HomeworksActivity.this, "Alarm is Added", Toast.LENGTH_LONG).show();
                            homeAdapter.notifyDataSetChanged();
                            dialogInterface.dismiss();

                            // Set the alarm for the homework
                            setReminderAlarm(dueYear, dueMonth, day, subject, randomCode);
                        }, throwable -> Toast.makeText(HomeworksActivity.this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show()));
            });

            builder.setNegativeButton("বাদ দিন", (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();

        });


    }

    /**
     * Only the full-list subscription goes into compositeDisposable, which onDestroy clears.
     * loadData runs only from onCreate, so that list stays subscribed while another screen is in
     * front. The count subscriptions live in upcomingDisposable and dueDisposable.
     */
    private void loadData() {
        //Load data using RxJava
        Disposable disposable = homeDataSource.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homes -> {
                    //Display data
                    homeList.clear();
                    homeList.addAll(homes);
                    homeAdapter.notifyDataSetChanged();
                });
        compositeDisposable.add(disposable);

        // currentTime is fixed when the subscription is made, so any later emission of this query
        // is still compared against that moment.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Disposable disposable1 = homeDataSource.getAllUpcoming(currentTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homes -> {
                    // Display upcoming count
                    if (homes != null && !homes.isEmpty()) {
                        int taskCount = homes.size();
                        task_count.setText(String.format(Locale.getDefault(), "%d", taskCount));
                    } else {
                        task_count.setText("0");
                    }
                });
        upcomingDisposable.add(disposable1);

        // A second timestamp is taken, a few milliseconds after the first, so the upcoming and due
        // counts may use slightly different cut-offs.
        long currentTime1 = Calendar.getInstance().getTimeInMillis();
        Disposable disposable2 = homeDataSource.getAllDue(currentTime1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homes -> {
                    // Display due count
                    if (homes != null && !homes.isEmpty()) {
                        int taskCount = homes.size();
                        due_count.setText(String.format(Locale.getDefault(), "%d", taskCount));
                    } else {
                        due_count.setText("0");
                    }
                });
        dueDisposable.add(disposable2);
    }

    /**
     * Starts from the current time, replaces year, month and day, and zeroes seconds and
     * milliseconds while keeping hour and minute; called at 14:37:22 with day 9, the alarm is set
     * for 14:37:00 on the 9th. If that moment has already passed, AlarmManager delivers the
     * broadcast right away.
     */
    private void setReminderAlarm(int year, int month, int day, String sub, int requestCode) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Get the calendar time
        long alarmTime = calendar.getTimeInMillis();

        // Create the intent for the AlarmManager
        Intent intent = new Intent(HomeworksActivity.this, HomeworkReceiver.class);
        // The message travels under the key "subject" and is the subject followed by a fixed
        // Bengali suffix.
        intent.putExtra("subject", sub + " বাড়ির কাজ জমা দেয়ার আর ১ দিন সময় আছে");

        // The request code keeps each homework's alarm a separate PendingIntent, and FLAG_ONE_SHOT
        // lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                HomeworksActivity.this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT
        );

        // Get the AlarmManager
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device; from API 19 on, set is inexact and
        // the system may deliver the alarm somewhat later.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }


    private void initView() {
        floating_action_add_notes_btn = findViewById(R.id.floating_action_add_notes_btn);

        // The three holders are created here, before loadData or any click can add to them.
        compositeDisposable = new CompositeDisposable();
        upcomingDisposable = new CompositeDisposable();
        dueDisposable = new CompositeDisposable();

        // The data source wraps the database's homeDao, and every query and insert in this
        // activity goes through it.
        AppDatabase homeworkDatabase = AppDatabase.getInstance(this);
        homeDataSource = new LocalHomeDataSource(homeworkDatabase.homeDao());

        notes_recycler_view = findViewById(R.id.notes_recycler_view);
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context,
                R.anim.layout_animation_fall_down);
        notes_recycler_view.setLayoutAnimation(layoutAnimationController);
        // Declares that item changes do not alter the RecyclerView's own size, so it can skip a
        // full relayout on updates.
        notes_recycler_view.setHasFixedSize(true);
        notes_recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives homeList itself, which all subscribers refill before calling
        // notifyDataSetChanged.
        homeAdapter = new HomeAdapter(this, homeList);
        notes_recycler_view.setAdapter(homeAdapter);
        task_count = findViewById(R.id.task_count);

        bottomAppBar = findViewById(R.id.main_bottom_app_bar);
        btn_upcoming = findViewById(R.id.btn_upcoming);

        due_count = findViewById(R.id.due_count);
        btn_due = findViewById(R.id.btn_due);

        btn_back = findViewById(R.id.btn_back);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes the subscriptions, an insert still pending when the activity is
        // destroyed as well.
        compositeDisposable.clear();
    }
}
