package com.elreno.ebook.boighor.Database.MyBook;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface MyBookDao {

    /**
     * REPLACE: a download or an open saves the book again over its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(ItemMyBook itemMyBook);

    @Query("DELETE FROM myBook WHERE id=:id")
    Single<Integer> delete(String id);

    @Query("SELECT * FROM myBook ORDER BY date DESC")
    Flowable<List<ItemMyBook>> allMyBook();
}
