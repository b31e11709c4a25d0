/*
 * Turns each alarm broadcast into a notification whose text is the intent's "subject" extra. A tap
 * opens the screen that target returns. Subclasses change only target, so all reminders share one
 * channel and one way of building the notification.
 */
package com.elreno.ebook.boighor.ui.Events.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.EventActivity;

/**
 * Shows the reminder that an alarm hands over in its "subject" extra as a notification.
 */
public class WeekReceiver extends BroadcastReceiver {

    /**
     * One channel id for every reminder from this receiver and its subclasses.
     */
    private static final String CHANNEL_ID = "routine";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating a channel with an existing id again
        // leaves it unchanged, so doing this on every broadcast does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent for each target
        // activity, so each broadcast reuses it rather than adding another.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, target()), PendingIntent.FLAG_UPDATE_CURRENT);
        String subject = intent.getStringExtra("subject");
        // The notification id comes from the subject's hash, so a reminder with the same subject
        // replaces the earlier one. A null subject uses id 0.
        manager.notify(subject == null ? 0 : subject.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(subject)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    /** The screen that a tap on the reminder opens. */
    protected Class<?> target() {
        // Subclasses override this to open their own screen.
        return EventActivity.class;
    }
}
