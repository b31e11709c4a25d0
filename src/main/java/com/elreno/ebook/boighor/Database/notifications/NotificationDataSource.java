package com.elreno.ebook.boighor.Database.notifications;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The local notifications' storage; each call mirrors a NotificationDao method.
 */
public interface NotificationDataSource {

    Flowable<List<Notification>> getAllNotification();

    Single<Integer> count();
}
