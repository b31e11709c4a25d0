package com.elreno.ebook.boighor.ui.Notification;

import androidx.annotation.NonNull;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.notifications.Notification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Takes each message the push service delivers (data "title", "body", "image") and stores it as one
 * Notification, which NotificationActivity lists and Home's bell counts.
 */
public class NotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Notification notification = new Notification();
        notification.setTitle(data.get("title"));
        notification.setBody(data.get("body"));
        notification.setTime(new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date()));
        notification.setImage(data.get("image"));
        AppDatabase.getInstance(this).notificationDao().insert(notification);
    }
}
