/*
 * Room DAO for favourites. It offers a Flowable over the whole table that emits again whenever the
 * table changes, a replacing insert, and a delete by id.
 */
package com.elreno.ebook.boighor.Database.FavoriteProfuct;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface FavouriteProductDao {

    @Query("SELECT * FROM favouriteProduct")
    Flowable<List<FavouriteProduct>> getAllFavouriteProduct();

    /**
     * REPLACE: adding a favourite twice keeps one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertReplaceFavouriteProduct(FavouriteProduct favouriteProduct);

    /**
     * Deleting an id that is not stored succeeds with a count of 0 rather than failing.
     */
    @Query("DELETE FROM favouriteProduct WHERE id=:id")
    Single<Integer> deleteFavourite(String id);
}
