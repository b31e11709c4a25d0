/*
 * Shows stored Notification rows by handing HomeAdapter the row layout and three view ids, while
 * texts supplies, for each item, one string per id in that same order.
 */
package com.elreno.ebook.boighor.ui.Notification;

import android.content.Context;

import com.elreno.ebook.boighor.Database.notifications.Notification;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.Adapter.HomeAdapter;

import java.util.List;

/**
 * One stored notification a row: title, body and when it came.
 */
public class NotificationAdapter extends HomeAdapter {

    public NotificationAdapter(Context context, List<Notification> notificationList) {
        super(context, notificationList, R.layout.notification_adapter, R.id.noti_title, R.id.noti_body, R.id.noti_time);
    }

    @Override
    protected String[] texts(Object item) {
        // Every item in the list must be a Notification, or the cast throws; the title, body, time
        // order must match the noti_title, noti_body, noti_time ids given to super.
        Notification notification = (Notification) item;
        return new String[]{notification.getTitle(), notification.getBody(), notification.getTime()};
    }
}
