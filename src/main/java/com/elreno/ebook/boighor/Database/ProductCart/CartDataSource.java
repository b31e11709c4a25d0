/*
 * Declares the shop cart operations the screens use. LocalCartDataSource passes each one to
 * CartDAO, so a caller can hold this interface instead of the DAO.
 */
package com.elreno.ebook.boighor.Database.ProductCart;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The shop cart calls; each mirrors a CartDAO method.
 */
public interface CartDataSource {

    Flowable<List<ProductCartItem>> getAllCart();

    Single<ProductCartItem> getIteminCart(String productId);

    Single<Integer> countItemInCart();

    Single<Double> sumPriceInCart();

    Single<Integer> cleanCart();

    Completable insertOrReplace(ProductCartItem... productCartItems);

    Single<Integer> updateCartItem(ProductCartItem productCartItem);

    Single<Integer> deleteCartItem(ProductCartItem productCartItem);
}
