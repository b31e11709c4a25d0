/*
 * Implements NotificationDataSource by returning NotificationDao's Flowable of all notifications
 * and its Single count unchanged, so callers subscribe to them directly.
 */
package com.elreno.ebook.boighor.Database.notifications;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalNotificationDataSource implements NotificationDataSource {

    NotificationDao notificationDao;

    public LocalNotificationDataSource(NotificationDao notificationDao) {
        this.notificationDao = notificationDao;
    }

    @Override
    public Flowable<List<Notification>> getAllNotification() {
        return notificationDao.getAllNotification();
    }

    @Override
    public Single<Integer> count() {
        // A Single gives the count once for each subscription rather than following later changes.
        return notificationDao.count();
    }
}
