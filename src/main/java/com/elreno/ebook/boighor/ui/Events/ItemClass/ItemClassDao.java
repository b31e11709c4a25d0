/*
 * Room queries over the itemClass table; the Flowable reads emit again whenever the table changes.
 */
package com.elreno.ebook.boighor.ui.Events.ItemClass;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface ItemClassDao {
    @Query("SELECT * FROM itemClass")
    Flowable<List<ItemClass>> getAllClass();


    /**
     * Keeps only rows whose fragment column equals the argument, ordered by hour and then by
     * minute.
     */
    @Query("SELECT * FROM itemClass WHERE fragment=:userClass ORDER BY hour, minute")
    Flowable<List<ItemClass>> getAllCart(int userClass);

    @Query("SELECT * FROM itemClass WHERE id=:itemId")
    Single<ItemClass> getItem(int itemId);

    @Insert
    Completable insert(ItemClass... itemClasses);

    /**
     * The Integer results of delete and update are the number of rows changed; zero means no row
     * matched.
     */
    @Query("DELETE FROM itemClass WHERE id=:itemId")
    Single<Integer> delete(int itemId);

    @Update
    Single<Integer> update(ItemClass itemClasses);

}
