/*
 * Declares the Room operations on the favourite table, and Room generates their implementation;
 * each write returns an RxJava type that does its work only when subscribed.
 */
package com.elreno.ebook.boighor.Database.FavouriteBook;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface FavouriteBookDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertOrReplaceFavourite(FavouriteBook... favourite);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    Single<Integer> updateFavouriteItem(FavouriteBook favourite);

    /**
     * Emits the number of rows removed, which is 0 when no row has that id.
     */
    @Query("DELETE FROM favourite WHERE id=:id")
    Single<Integer> deleteFafouriteItem(String id);

    @Query("SELECT * FROM favourite")
    Flowable<List<FavouriteBook>> getAllFavourite();
}
