package com.elreno.ebook.boighor.Database.ChildAccount;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface ChildDao {

    /**
     * Every login inserts the same accounts again; REPLACE keeps one row per user_id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(ItemChild... itemChildren);

    @Query("SELECT * FROM child")
    Flowable<List<ItemChild>> getAll();

    @Query("DELETE FROM child")
    Single<Integer> deleteChild();
}
