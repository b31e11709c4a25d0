/*
 * Shows weekly routine entries (Week) in a RecyclerView and lets each row be deleted or edited
 * through a popup menu. Each row's stored 24-hour start and end times are reformatted into 12-hour
 * text for display. Deletes and edits go through a WeekDataSource built on AppDatabase's week DAO;
 * each call runs on the RxJava io scheduler, and its result is handled on the main thread, where
 * weekList changes and the adapter refreshes. Saving an edit with a newly picked start time
 * cancels the row's old alarm and calls setWeeklyAlarm to schedule a weekly broadcast to
 * WeekReceiver under a fresh request code. The fields date, fromHour and fromMinute carry the
 * picked start time from the time picker to the save button, so date is reset each time an edit
 * dialog opens.
 */
package com.elreno.ebook.boighor.ui.Events.Adapter;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.LocalWeekDataSource;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.Week;
import com.elreno.ebook.boighor.ui.Events.ItemWeek.WeekDataSource;
import com.elreno.ebook.boighor.ui.Events.Receiver.WeekReceiver;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.MyViewHolder> {
    /**
     * Context used for inflating, toasts, dialogs and reaching AlarmManager.
     */
    Context context;
    /**
     * The caller's own list object is stored, not a copy, so a successful delete removes the entry
     * from the caller's list too.
     */
    List<Week> weekList;
    /**
     * One data source is built per adapter and shared by every row's delete and edit actions.
     */
    WeekDataSource weekDataSource;
    /**
     * Hold the last start time picked in an edit dialog. setWeeklyAlarm uses them only when date is
     * not null.
     */
    int fromHour,fromMinute;
    /**
     * Set by the start-time picker and reset when an edit dialog opens. The save path reschedules
     * the alarm only once this is non-null.
     */
    Date date;

    public WeekAdapter(Context context, List<Week> weekList) {
        this.context = context;
        this.weekList = weekList;
        this.weekDataSource=new LocalWeekDataSource(AppDatabase.getInstance(context).weekDao());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params are resolved.
        View view=LayoutInflater.from(context).inflate(R.layout.layout_week_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // If either stored time fails to parse as "H:mm", the catch below skips the rest of the
        // bind, so the row gets no new text and no new menu listener.
        try {
            DateFormat inputFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
            final Date fromDate=inputFormat.parse(weekList.get(position).getFromtime());
            final Date toDate=inputFormat.parse(weekList.get(position).getTotime());
            // KK is the 0 to 11 hour, so a stored "14:05" shows as "02:05" followed by the
            // locale's PM marker, and "0:30" shows as "00:30" with the AM marker.
            DateFormat outputFormat12 = new SimpleDateFormat("KK:mm aa", Locale.getDefault());
            final String fromText = outputFormat12.format(fromDate);
            final String toText = outputFormat12.format(toDate);
            holder.tv_w_subject.setText(weekList.get(position).getSubject());
            holder.tv_w_from.setText(fromText);
            holder.tv_w_to.setText(toText);

            // position is the value captured at bind time, and the delete and edit handlers below
            // index weekList with it.
            holder.imageButton.setOnClickListener(v->{
                PopupMenu popupMenu=new PopupMenu(context,holder.imageButton);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> {

                    if(item.getItemId()==R.id.delete_popup){
                           // The Week object is captured before the async delete so that onSuccess
                           // removes that exact object, even if the list has shifted by then.
                           Week deleted = weekList.get(position);
                           weekDataSource.delete(weekList.get(position).getId())
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new SingleObserver<Integer>() {
                                       @Override
                                       public void onSubscribe(@NonNull Disposable d) {

                                       }

                                       @Override
                                       public void onSuccess(@NonNull Integer integer) {
                                           // The list is changed only after the database reports
                                           // success; a failed delete reaches the empty onError
                                           // and leaves the row in place.
                                           weekList.remove(deleted);
                                           notifyDataSetChanged();
                                           Toast.makeText(context, "Deleted!!!", Toast.LENGTH_LONG).show();
                                       }

                                       @Override
                                       public void onError(@NonNull Throwable e) {

                                       }
                                   });

                    }else if(item.getItemId()==R.id.edit_popup){
                        // Clears any start time picked in an earlier dialog, so a save without
                        // touching the start field keeps the old alarm.
                        date=null;
                        MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(context);
                        builder.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.background_register, context.getTheme()));
                        // getFragment() is the weekday used by setWeeklyAlarm, 1 to 7 in
                        // Calendar.DAY_OF_WEEK order.
                        builder.setTitle(day(weekList.get(position).getFragment())+" এর রুটিন ");
                        builder.setMessage("রুটিন আপডেট করি");
                        builder.setCancelable(false);
                        // Inflated with a null root, so the dialog's own layout parameters apply.
                        final View view1= LayoutInflater.from(context).inflate(R.layout.dialog_add_routine,null);
                        // A view that already has a parent cannot be given to the dialog, so it is
                        // detached first.
                        if(view1.getParent()!=null){
                            ((ViewGroup)view1.getParent()).removeView(view1);
                        }
                        builder.setView(view1);
                        final EditText subject = view1.findViewById(R.id.subject_dialog);
                        subject.setText(weekList.get(position).getSubject());
                        final EditText from = view1.findViewById(R.id.from_time);
                        // Prefilled with the stored text; picking a new time replaces it with a
                        // zero-padded 24-hour "HH:mm" string.
                        from.setText(weekList.get(position).getFromtime());
                        from.setOnClickListener(v1->{
                            Calendar calendar= Calendar.getInstance();
                            // The picker opens at the current clock time, not at the row's stored
                            // start time.
                            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            TimePickerDialog dialog=new TimePickerDialog(view1.getContext(), (view, hourOfDay1, minute1) -> {
                                calendar.set(Calendar.HOUR_OF_DAY,hourOfDay1);
                                calendar.set(Calendar.MINUTE,minute1);
                                // Setting date signals to the save handler that the alarm must be
                                // rescheduled, and fromHour and fromMinute feed setWeeklyAlarm.
                                date=calendar.getTime();
                                fromHour=hourOfDay1;
                                fromMinute=minute1;
                                from.setText(String.format(Locale.getDefault(),"%02d:%02d",hourOfDay1,minute1));
                            },hourOfDay,minute,true);
                            dialog.setTitle("সময় সিলেক্ট করুন");
                            dialog.show();

                        });
                        final EditText to = view1.findViewById(R.id.to_time);
                        to.setText(weekList.get(position).getTotime());
                        to.setOnClickListener(v2->{
                            Calendar calendar= Calendar.getInstance();
                            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            // The end time only updates the text field; it takes no part in alarm
                            // scheduling.
                            TimePickerDialog dialog=new TimePickerDialog(view1.getContext(), (view, hourOfDay12, minute12) -> to.setText(String.format(Locale.getDefault(),"%02d:%02d",hourOfDay12,minute12)),hourOfDay,minute,true);
                            dialog.setTitle("সময় সিলেক্ট করুন");
                            dialog.show();
                        });
                        // Each empty field shows a toast and returns before any database call, so
                        // nothing is saved for that click.
                        builder.setPositiveButton("সেভ", (dialog, which) -> {
                            final String sub = subject.getText().toString();
                            if(TextUtils.isEmpty(sub)){
                                Toast.makeText(view1.getContext(), "বিষয় দিন", Toast.LENGTH_LONG).show();
                                return;
                            }
                            final String fromTime=from.getText().toString();
                            if(TextUtils.isEmpty(fromTime)){
                                Toast.makeText(view1.getContext(), "সময় সিলেক্ট করুন", Toast.LENGTH_LONG).show();
                                return;
                            }
                            final String toTime=to.getText().toString();
                            if(TextUtils.isEmpty(toTime)){
                                Toast.makeText(view1.getContext(), "সময় সিলেক্ট করুন", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Built from the dialog fields with the row's id and weekday; it is
                            // used only for the comparison with the stored entry and as the source
                            // of the new values.
                            final Week week=new Week();
                            week.setId(weekList.get(position).getId());
                            week.setSubject(sub);
                            week.setFromtime(fromTime);
                            week.setTotime(toTime);
                            week.setFragment(weekList.get(position).getFragment());
                            // date may be null here when no new start time was picked.
                            week.setDate(date);

                            // The stored entry is re-read by id, and the update is applied to that
                            // copy so that fields the dialog doesn't edit, such as hour, minute
                            // and random code, keep their stored values.
                            weekDataSource.getItem(weekList.get(position).getId()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Week>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(@NonNull Week weekDB) {
                                            // The update runs only when Week.equals accepts the
                                            // freshly built week as matching the stored one;
                                            // otherwise the save does nothing.
                                            if(weekDB.equals(week)){
                                                weekDB.setSubject(week.getSubject());
                                                weekDB.setFromtime(week.getFromtime());
                                                weekDB.setTotime(week.getTotime());

                                                // A new start time was picked: cancel the old alarm and schedule a new one
                                                if(date!=null){
                                                    // nextInt(300001) yields 0 to 300000, so the new
                                                    // request code lies in 600000 to 900000 inclusive.
                                                    int random_c=new Random().nextInt(300001)+600000;
                                                    Intent intent=new Intent(WeekAdapter.this.context, WeekReceiver.class);
                                                    intent.putExtra("subject","এখন "+sub+" পড়ার সময় হয়েছে");
                                                    // Built with the same receiver class and the row's
                                                    // stored random code as when it was scheduled, so
                                                    // that AlarmManager can match and cancel the earlier
                                                    // alarm.
                                                    PendingIntent pendingIntent=PendingIntent.getBroadcast(context,weekList.get(position).getRandom_code(),intent,PendingIntent.FLAG_CANCEL_CURRENT);
                                                    AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                                                    if (pendingIntent != null) {
                                                        alarmManager.cancel(pendingIntent);
                                                    }
                                                    // The new start time and request code are written
                                                    // into the stored copy, so a later edit can find and
                                                    // cancel this new alarm.
                                                    weekDB.setDate(week.getDate());
                                                    weekDB.setHour(fromHour);
                                                    weekDB.setMinute(fromMinute);
                                                    weekDB.setRandom_code(random_c);
                                                    // week.getFragment() is the weekday copied from the
                                                    // row, which setWeeklyAlarm uses as
                                                    // Calendar.DAY_OF_WEEK.
                                                    setWeeklyAlarm(fromHour,fromMinute,sub,week.getFragment(),random_c);
                                                }
                                                // Saved on the io scheduler; on success the adapter
                                                // is refreshed, and a failed update is ignored in
                                                // the empty onError.
                                                weekDataSource.update(weekDB)
                                                        .subscribeOn(Schedulers.io())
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
                        // Cancel closes the dialog without touching the database, the list or any
                        // alarm.
                        builder.setNegativeButton("বাদ দিন", (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                    // Returning false reports the menu click as not consumed by this listener.
                    return false;
                });
                popupMenu.show();
            });


        }catch (ParseException e) {
            // A parse failure is only logged; the row stays as it was.
            e.printStackTrace();
        }

    }
    /**
     * Schedules a broadcast to WeekReceiver carrying the reminder text, first firing at the next
     * occurrence of weekday pos (1 to 7, Calendar.DAY_OF_WEEK numbering) at hourOfDay:minute, then
     * repeating every seven days. random_code is the PendingIntent request code, which keeps each
     * entry's alarm separate and lets a later edit cancel it.
     */
    final void setWeeklyAlarm(int hourOfDay,int minute,String sub,int pos, int random_code){
        Calendar calendar=Calendar.getInstance();
        // Setting DAY_OF_WEEK moves to that weekday within the current calendar week, which may
        // fall earlier than today.
        calendar.set(Calendar.DAY_OF_WEEK,pos);
        calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        // A moment that is now or already past is pushed forward a week. Example: on a Wednesday
        // at 10:00, pos 2 (Monday) at 09:00 lands on this week's Monday, which is past, so it
        // moves to next Monday at 09:00.
        if(calendar.getTimeInMillis()<=Calendar.getInstance().getTimeInMillis()){
            calendar.add(Calendar.DATE, 7);
        }
        long alarm_time=calendar.getTimeInMillis();
        Intent intent=new Intent(context, WeekReceiver.class);
        intent.putExtra("subject","এখন "+sub+" পড়ার সময় হয়েছে");
        // FLAG_UPDATE_CURRENT keeps any matching PendingIntent with this request code and replaces
        // its extras with the new subject text.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,random_code,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The repeat is inexact, so the system may shift delivery, and RTC_WAKEUP can wake the
        // device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,alarm_time,AlarmManager.INTERVAL_DAY*7,pendingIntent);


    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so it reflects deletions as soon as they are applied.
        return weekList.size();
    }

    /**
     * Caches the row's three text views and menu button once per created row view, so binding does
     * not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_w_subject,tv_w_from,tv_w_to;
        ImageButton imageButton;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_w_subject=itemView.findViewById(R.id.tv_w_subject);
            tv_w_from=itemView.findViewById(R.id.tv_w_from);
            tv_w_to=itemView.findViewById(R.id.tv_w_to);
            imageButton=itemView.findViewById(R.id.imageButton);
        }
    }

    /**
     * Maps Calendar weekday numbers to Bengali day names, Sunday for 1 through Saturday for 7, and
     * is used for the edit dialog's title.
     */
    private String  day(final int weekday){
        final String day;
        switch (weekday){
            case 1:
                day="রবিবার";
                break;
            case 2:
                day="সোমবার";
                break;
            case 3:
                day="মঙ্গলবার";
                break;
            case 4:
                day="বুধবার";
                break;
            case 5:
                day="বৃহস্পতিবার";
                break;
            case 6:
                day="শুক্রবার";
                break;
            case 7:
                day="শনিবার";
                break;
            // Any value outside 1 to 7 returns null, and the title concatenation then shows the
            // text "null" in place of a day name.
            default:
                day=null;
                break;

        }
        return day;

    }
}
