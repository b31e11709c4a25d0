/*
 * Room DAO for the week table. It reads one weekday's entries as a Flowable, which emits again
 * whenever the table changes, and it reads, inserts, deletes and updates single rows by id.
 */
package com.elreno.ebook.boighor.ui.Events.ItemWeek;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface WeekDao {

    /**
     * One weekday's entries (fragment = Calendar day of week), earliest start first.
     */
    @Query("SELECT * FROM week WHERE fragment=:day ORDER BY hour, minute")
    Flowable<List<Week>> getAllCart(int day);

    /**
     * When no row has this id, Room's Single signals an error rather than emitting null.
     */
    @Query("SELECT * FROM week WHERE id=:itemId")
    Single<Week> getItem(int itemId);

    @Insert
    Completable insert(Week... weeks);

    /**
     * Emits the number of deleted rows, which is 0 when the id does not exist.
     */
    @Query("DELETE FROM week WHERE id=:itemId")
    Single<Integer> delete(int itemId);

    /**
     * Room finds the row by its primary key, id, and emits the number of rows changed, either 0 or
     * 1.
     */
    @Update
    Single<Integer> update(Week week);
}
