/*
 * Implements CartDataSource by returning each CartDAO call unchanged. It adds no caching,
 * threading or mapping, so each subscription runs the DAO query afresh.
 */
package com.elreno.ebook.boighor.Database.ProductCart;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalCartDataSource implements CartDataSource {

    CartDAO cartDAO;

    public LocalCartDataSource(CartDAO cartDAO) {
        this.cartDAO = cartDAO;
    }

    @Override
    public Flowable<List<ProductCartItem>> getAllCart() {
        return cartDAO.getAllCart();
    }

    @Override
    public Single<ProductCartItem> getIteminCart(String productId) {
        return cartDAO.getIteminCart(productId);
    }

    @Override
    public Single<Integer> countItemInCart() {
        // Returns the summed quantity, not the row count: two products with quantities 2 and 3
        // give 5.
        return cartDAO.countItemInCart();
    }

    @Override
    public Single<Double> sumPriceInCart() {
        // Passed on as is, including the DAO's result when the cart has no rows.
        return cartDAO.sumPriceInCart();
    }

    @Override
    public Single<Integer> cleanCart() {
        return cartDAO.cleanCart();
    }

    @Override
    public Completable insertOrReplace(ProductCartItem... productCartItems) {
        // The replacing insert overwrites the row of a product already in the cart, quantity
        // included, rather than adding to it.
        return cartDAO.insertOrReplace(productCartItems);
    }

    @Override
    public Single<Integer> updateCartItem(ProductCartItem productCartItem) {
        return cartDAO.updateCartItem(productCartItem);
    }

    @Override
    public Single<Integer> deleteCartItem(ProductCartItem productCartItem) {
        return cartDAO.deleteCartItem(productCartItem);
    }
}
