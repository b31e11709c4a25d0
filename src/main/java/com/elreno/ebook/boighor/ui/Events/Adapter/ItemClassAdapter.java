/*
 * Shows class-routine rows in a RecyclerView and lets each row be deleted or edited from a popup
 * menu, keeping the database and weekly class alarms in step. Binding formats each row's stored
 * 24-hour times for display and attaches the menu; delete, lookup and update go through the local
 * data source on an IO thread and deliver results on the main thread. The edit dialog's from-time
 * picker writes the chosen time into adapter fields that the save handler reads, so a new alarm is
 * scheduled only when that picker ran in the current dialog. Rescheduling cancels the row's
 * earlier broadcast by its stored request code, draws a fresh code and registers a weekly
 * repeating alarm aimed at ClassReceiver.
 */
package com.elreno.ebook.boighor.ui.Events.Adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClass;
import com.elreno.ebook.boighor.ui.Events.ItemClass.ItemClassDataSource;
import com.elreno.ebook.boighor.ui.Events.ItemClass.LocalClassDataSource;
import com.elreno.ebook.boighor.ui.Events.Receiver.ClassReceiver;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * One adapter instance serves the whole list, so the date, hourOfDay and minute fields are shared
 * by every row's edit dialog and hold whatever the last from-time pick set.
 */
public class ItemClassAdapter extends RecyclerView.Adapter<ItemClassAdapter.MyViewHolder>{

    /**
     * Used for inflating rows and dialogs, showing toasts, building the receiver intents and
     * reaching the alarm service.
     */
    Context context;
    /**
     * The caller's list object itself, not a copy; a successful delete removes from it, which also
     * changes what getItemCount reports.
     */
    List<ItemClass> weekList;
    /**
     * Built once from the app-wide database's DAO and reused for every delete, lookup and update.
     */
    ItemClassDataSource classDataSource;
    /**
     * Null means no from-time was picked in the current edit dialog, which tells the save handler
     * to leave the alarm alone; hourOfDay and minute hold the same pick as plain numbers for the
     * alarm and the stored row.
     */
    Date date;
    int hourOfDay,minute;

    public ItemClassAdapter(Context context, List<ItemClass> weekList) {
        this.context = context;
        this.weekList = weekList;
        this.classDataSource = new LocalClassDataSource(AppDatabase.getInstance(context).itemClassDao());

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets RecyclerView layout params, and false leaves
        // attaching the row to RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_class,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            // Stored times are 24-hour strings such as "14:05" or "9:30"; H:mm accepts both one-
            // and two-digit hours.
            SimpleDateFormat timeFormats = new SimpleDateFormat("H:mm", Locale.getDefault());
            Date startTimeParse = timeFormats.parse(weekList.get(position).getFromtime());
            Date endTimeParse = timeFormats.parse(weekList.get(position).getTotime());

            // KK gives the hour as 0 to 11, so "14:05" shows as "02:05 PM" and "12:30" as "00:30
            // PM" in an English locale; the marker text follows the default locale.
            SimpleDateFormat timeFormatsTh = new SimpleDateFormat("KK:mm aa", Locale.getDefault());
            String startTime = timeFormatsTh.format(startTimeParse);
            String endTime = timeFormatsTh.format(endTimeParse);

            holder.subject.setText(weekList.get(position).getSubject());
            holder.teacher.setText(weekList.get(position).getTeacher());
            holder.room.setText(weekList.get(position).getRoom() + " রুম");
            holder.time.setText(String.format("%s - %s",startTime,endTime));



            // The listeners capture this bind's position, and every menu action reads weekList at
            // that index.
            holder.imageButton.setOnClickListener(v->{

                PopupMenu popupMenu = new PopupMenu(context,holder.imageButton);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.popup_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    switch (menuItem.getItemId()){
                        case R.id.delete_popup:
                            // Holding the object lets onSuccess remove it by equality rather than
                            // by an index that may have moved.
                            ItemClass deleted = weekList.get(position);
                            // The delete runs on an IO thread and its result arrives on the main
                            // thread, so the list and the adapter are only changed from the UI
                            // thread.
                            classDataSource.delete(weekList.get(position).getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Integer>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(@NonNull Integer integer) {
                                            weekList.remove(deleted);
                                            // Rebinding the shown rows gives each one a fresh
                                            // listener that captures its new position.
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "Deleted!!!", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {

                                        }
                                    });

                            break;
                        case R.id.edit_popup:
                            date = null;

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The row's fragment value is read as a weekday number from 1 to 7;
                            // day() returns null outside that range, and the concatenation then
                            // shows "null".
                            builder.setTitle(day(weekList.get(position).getFragment())+" এর রুটিন ");
                            builder.setMessage("রুটিন আপডেট করি");
                            builder.setCancelable(false);

                            // Inflated without a parent because the dialog supplies the container
                            // through setView.
                            View editView = LayoutInflater.from(context).inflate(R.layout.dialog_add_class_routine, null);
                            if (editView.getParent() != null) {
                                ((ViewGroup)editView.getParent()).removeView(editView);
                            }
                            builder.setView(editView);

                            // Fields are pre-filled with the row's current values, so saving
                            // without changes writes those values back.
                            final EditText subject = editView.findViewById(R.id.subject_dialog);
                            subject.setText(weekList.get(position).getSubject());
                            final  EditText teacher = editView.findViewById(R.id.teacher_dialog);
                            teacher.setText(weekList.get(position).getTeacher());
                            final EditText room = editView.findViewById(R.id.room_dialog);
                            room.setText(weekList.get(position).getRoom());

                            final  EditText fromTime = editView.findViewById(R.id.from_time);
                            fromTime.setText(weekList.get(position).getFromtime());
                            fromTime.setOnClickListener(view -> {

                                // The picker opens at the current clock time, not at the field's
                                // existing value.
                                Calendar calendar = Calendar.getInstance();
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);

                                // Besides filling the field, this records the chosen time in
                                // adapter-wide fields that the save path reads for the alarm. date
                                // is reset when an edit dialog opens.
                                TimePickerDialog timePickerDialog = new TimePickerDialog(editView.getContext(), (timePicker, selectedhour, selectedMinute) -> {

                                    calendar.set(Calendar.HOUR_OF_DAY, selectedhour);
                                    calendar.set(Calendar.MINUTE, selectedMinute);
                                    date = calendar.getTime();
                                    hourOfDay = selectedhour;
                                    this.minute = selectedMinute;
                                    // The field gets a zero-padded 24-hour value such as "09:05",
                                    // which onBindViewHolder can parse back later.
                                    fromTime.setText(String.format(Locale.getDefault(),"%02d:%02d",selectedhour,selectedMinute));

                                },hour,minute,true);

                                timePickerDialog.setTitle("সময় সিলেক্ট করুন");
                                timePickerDialog.show();


                            });

                            // The to-time picker only fills its field and sets no adapter state,
                            // so it never affects the alarm.
                            final  EditText toTime = editView.findViewById(R.id.to_time);
                            toTime.setText(weekList.get(position).getTotime());
                            toTime.setOnClickListener(view -> {

                                Calendar calendar = Calendar.getInstance();
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);

                                TimePickerDialog timePickerDialog = new TimePickerDialog(editView.getContext(), (timePicker, selectedhour, selectedMinute) -> toTime.setText(String.format(Locale.getDefault(),"%02d:%02d",selectedhour,selectedMinute)),hour,minute,true);

                                timePickerDialog.setTitle("সময় সিলেক্ট করুন");
                                timePickerDialog.show();


                            });

                            builder.setPositiveButton("সেভ", (dialog, which) -> {

                                // Each field check shows a toast and returns before any database
                                // call, so an empty field leaves the stored row unchanged.
                                final String mSubject = subject.getText().toString();
                                if (TextUtils.isEmpty(mSubject)){
                                    Toast.makeText(editView.getContext(),"বিষয় দিন",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                final String mTeacher = teacher.getText().toString();
                                if (TextUtils.isEmpty(mTeacher)){
                                    Toast.makeText(editView.getContext(),"শিক্ষক অ্যাড করুন",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                final String mRoom = room.getText().toString();
                                if (TextUtils.isEmpty(mRoom)){
                                    Toast.makeText(editView.getContext(),"রুম নম্বর যুক্ত করি",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                final String mFromTime = fromTime.getText().toString();
                                if (TextUtils.isEmpty(mFromTime)){
                                    Toast.makeText(editView.getContext(),"সময় সিলেক্ট করুন",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                final String mToTime = toTime.getText().toString();
                                if (TextUtils.isEmpty(mToTime)){
                                    Toast.makeText(editView.getContext(),"সময় সিলেক্ট করুন",Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // Carries the edited values plus the row's id and weekday; its
                                // date is the picked from-time, or null when none was picked.
                                ItemClass item = new ItemClass();
                                item.setId(weekList.get(position).getId());
                                item.setSubject(mSubject);
                                item.setRoom(mRoom);
                                item.setTeacher(mTeacher);
                                item.setFromtime(mFromTime);
                                item.setTotime(mToTime);
                                item.setFragment(weekList.get(position).getFragment());
                                item.setDate(date);

                                // Reloads the row from the database so fields this dialog does not
                                // always set, such as hour, minute and random_code, keep their
                                // stored values through the update.
                                classDataSource.getItem(weekList.get(position).getId()).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleObserver<ItemClass>() {
                                            @Override
                                            public void onSubscribe(@NonNull Disposable d) {

                                            }

                                            @Override
                                            public void onSuccess(@NonNull ItemClass storedItem) {

                                                // Only when equals reports that the reloaded row
                                                // matches item is anything written; otherwise this
                                                // save writes nothing.
                                                if (storedItem.equals(item)){
                                                    storedItem.setSubject(item.getSubject());
                                                    storedItem.setFromtime(item.getFromtime());
                                                    storedItem.setTotime(item.getTotime());
                                                    storedItem.setTeacher(item.getTeacher());
                                                    storedItem.setRoom(item.getRoom());

                                                    // date is non-null only after the from-time picker
                                                    // has run in this dialog. Without that, the alarm
                                                    // is left as it was and only the row is saved.
                                                    if (date != null) {
                                                        // nextInt(300001) returns 0 to 300000, so random
                                                        // lies in 600000 to 900000 inclusive; it becomes the
                                                        // request code of the new alarm and is stored on the
                                                        // row for the next edit.
                                                        int random = new Random().nextInt(900000 - 600000 + 1) + 600000;


                                                        Intent intent =
                                                                new Intent(context, ClassReceiver.class);

                                                        intent.putExtra("subject","এখন "+mSubject + " পড়ার সময় হয়েছে");
                                                        // Uses the row's stored random_code, the request
                                                        // code this save path gave setWeeklyAlarm last time,
                                                        // so the intent matches that earlier alarm; extras
                                                        // take no part in that match.
                                                        PendingIntent pendingIntent =
                                                                PendingIntent.getBroadcast(context, weekList.get(position).getRandom_code(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                                        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

                                                        if (pendingIntent != null)
                                                            alarmManager.cancel(pendingIntent);

                                                        // These writes are made before update so the new
                                                        // schedule is saved by the same call that saves the
                                                        // edited text.
                                                        storedItem.setDate(item.getDate());
                                                        storedItem.setHour(hourOfDay);
                                                        storedItem.setMinute(minute);
                                                        storedItem.setRandom_code(random);
                                                        // The row's weekday value goes in as Calendar's
                                                        // DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
                                                        setWeeklyAlarm(hourOfDay,minute,mSubject,item.getFragment(),random);

                                                    }

                                                    // Writes storedItem, which now holds the edited text
                                                    // fields and, when a time was picked, the new date,
                                                    // hour, minute and request code.
                                                    classDataSource.update(storedItem).subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new SingleObserver<Integer>() {
                                                                @Override
                                                                public void onSubscribe(@NonNull Disposable d) {

                                                                }

                                                                @Override
                                                                public void onSuccess(@NonNull Integer integer) {
                                                                    notifyDataSetChanged();
                                                                    Toast.makeText(context, "Updated!!!", Toast.LENGTH_LONG).show();
                                                                }

                                                                @Override
                                                                public void onError(@NonNull Throwable e) {

                                                                }
                                                            });

                                                }

                                            }

                                            @Override
                                            public void onError(@NonNull Throwable e) {

                                            }
                                        });

                            });

                            builder.setNegativeButton("বাদ দিন", (dialog, which) -> {
                                dialog.dismiss();
                            });

                            builder.show();

                            break;
                    }
                    // Returning false tells the popup menu the click was not consumed.
                    return false;
                });
                popupMenu.show();


            });

        } catch (ParseException e) {
            // Reached when either stored time fails to parse; the texts and the menu listener
            // above are then not set by this bind.
            e.printStackTrace();
        }

    }

    /**
     * Schedules a broadcast to ClassReceiver on weekday pos at hourOfDay:minute, repeating weekly
     * and keyed by request_code, so a later call with the same code replaces the alarm.
     */
    final void setWeeklyAlarm(int hourOfDay, int minute, String mSubject,int pos,int request_code) {
        Calendar calNow = Calendar.getInstance();
        Calendar calSet = (Calendar) calNow.clone();

        // Setting DAY_OF_WEEK moves the date to that weekday within the calendar's current week,
        // which may be earlier than today.
        calSet.set(Calendar.DAY_OF_WEEK, pos);
        calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calSet.set(Calendar.MINUTE, minute);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND, 0);

        // Example: called on a Wednesday at 10:00 for Monday 09:00, calSet lands on this week's
        // Monday, which is past, so seven days are added to reach next Monday; a time equal to now
        // also counts as past.
        if (calSet.getTimeInMillis() <= calNow.getTimeInMillis() ) {
            calSet.add(Calendar.DATE, 7);

        }

        // This is an absolute wall-clock time in epoch milliseconds, as RTC_WAKEUP expects.
        long alarmTime = calSet.getTimeInMillis();

        Intent intent = new Intent(context, ClassReceiver.class);
        intent.putExtra("subject","এখন "+mSubject + " ক্লাস এর সময় হয়েছে");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The inexact form lets the system shift delivery; INTERVAL_DAY times 7 makes the repeat
        // one week.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime,AlarmManager.INTERVAL_DAY*7,pendingIntent);

    }

    @Override
    public int getItemCount() {
        return weekList.size();
    }

    /**
     * Looks up a row's views once when the holder is created, so each bind only sets text and
     * listeners.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView subject,room;
        TextView time;
        TextView teacher;
        ImageButton imageButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            subject = itemView.findViewById(R.id.subject);
            room = itemView.findViewById(R.id.room);
            time = itemView.findViewById(R.id.time);
            teacher = itemView.findViewById(R.id.teacher);
            imageButton = itemView.findViewById(R.id.popupbtn);

        }
    }

    /**
     * Maps 1 to 7 to weekday names from Sunday to Saturday, the same numbering as Calendar's
     * DAY_OF_WEEK that setWeeklyAlarm uses for this value.
     */
    private String day(int pos){
        switch (pos){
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
        // Any value outside 1 to 7 gives null.
        return null;
    }
}
