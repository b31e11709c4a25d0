/*
 * Room DAO for productCart. It reads the rows, the summed quantity and the cart total in SQL, and
 * writes through a replacing insert, an update and a delete, each keyed by productId.
 */
package com.elreno.ebook.boighor.Database.ProductCart;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface CartDAO {

    @Query("SELECT * FROM productCart")
    Flowable<List<ProductCartItem>> getAllCart();

    /**
     * A Single from this one-row query ends in an error when no row has the id, so a missing
     * product arrives as an error, not as null.
     */
    @Query("SELECT * FROM productCart WHERE productId=:productId")
    Single<ProductCartItem> getIteminCart(String productId);

    /**
     * On an empty cart SUM is NULL, so these two Singles end in an error there.
     */
    @Query("SELECT SUM(productQuantity) FROM productCart")
    Single<Integer> countItemInCart();

    /**
     * Each row adds (100 + 20) × 3 = 360 for a product priced 100 with extra 20 and quantity 3.
     */
    @Query("SELECT SUM((productPrice + productExtraPrice) * productQuantity) FROM productCart")
    Single<Double> sumPriceInCart();

    @Query("DELETE FROM productCart")
    Single<Integer> cleanCart();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertOrReplace(ProductCartItem... productCartItems);

    /**
     * Update and Delete find rows by primary key and return how many rows changed, which is 0 when
     * the id is not stored.
     */
    @Update
    Single<Integer> updateCartItem(ProductCartItem productCartItem);

    @Delete
    Single<Integer> deleteCartItem(ProductCartItem productCartItem);
}
