/*
 * Room queries for the notification table: a newest-first list that emits again whenever the table
 * changes, a one-shot row count, and a plain insert.
 */
package com.elreno.ebook.boighor.Database.notifications;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface NotificationDao {

    @Query("SELECT * FROM notification ORDER BY id DESC")
    Flowable<List<Notification>> getAllNotification();

    @Query("SELECT COUNT(*) FROM notification")
    Single<Integer> count();

    @Insert
    void insert(Notification notification);
}
