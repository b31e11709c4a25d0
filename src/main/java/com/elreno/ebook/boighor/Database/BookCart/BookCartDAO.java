/*
 * Room DAO for the book cart table, exposing reads and writes as RxJava types that the caller
 * subscribes to.
 */
package com.elreno.ebook.boighor.Database.BookCart;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface BookCartDAO {

    /**
     * Room re-emits the full list each time the bookCart table changes.
     */
    @Query("select * from bookCart")
    Flowable<List<BookCart>> getAllCart();

    @Query("select * from bookCart where bookId=:bookId")
    Single<BookCart> getIteminCart(String bookId);
    @Query("select SUM(quantity) from bookCart")
    Single<Integer> countItemInCart();

    @Query("select SUM(total) from bookCart")
    Single<Double> sumPriceInCart();

    @Query("delete from bookCart")
    Single<Integer> cleanCart();

    /**
     * Room fills the Completable from the given entities.
     */
    @Insert
    Completable insertOrReplace(BookCart... bookCarts);

    /**
     * Rows are matched by primary key; the Single gives the number of rows changed.
     */
    @Update
    Single<Integer> updateCartItem(BookCart cart);

    @Delete
    Single<Integer> deleteCartItem(BookCart cart);
}
