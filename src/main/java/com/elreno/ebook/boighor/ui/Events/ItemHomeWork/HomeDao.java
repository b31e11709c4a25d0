package com.elreno.ebook.boighor.ui.Events.ItemHomeWork;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface HomeDao {

    @Query("SELECT * FROM home ORDER BY comTime")
    Flowable<List<Home>> getAll();

    /**
     * Homework whose due time is still ahead of now.
     */
    @Query("SELECT * FROM home WHERE comTime > :now ORDER BY comTime")
    Flowable<List<Home>> getAllUpcoming(long now);

    /**
     * Homework whose due time has come.
     */
    @Query("SELECT * FROM home WHERE comTime <= :now ORDER BY comTime")
    Flowable<List<Home>> getAllDue(long now);

    @Insert
    Completable insert(Home... homes);
}
