/*
 * Implements BookCartDataSource by passing each call and its arguments to the BookCartDAO given at
 * construction. It returns the DAO's Flowable, Single or Completable as is. Nothing runs until the
 * caller subscribes, so threading and error handling stay with the caller.
 */
package com.elreno.ebook.boighor.Database.BookCart;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalBookCartDataSource implements BookCartDataSource {

    BookCartDAO bookCartDAO;

    public LocalBookCartDataSource(BookCartDAO bookCartDAO) {
        this.bookCartDAO = bookCartDAO;
    }

    @Override
    public Flowable<List<BookCart>> getAllCart() {
        return bookCartDAO.getAllCart();
    }

    @Override
    public Single<BookCart> getIteminCart(String bookId) {
        return bookCartDAO.getIteminCart(bookId);
    }

    @Override
    public Single<Double> sumPriceInCart() {
        return bookCartDAO.sumPriceInCart();
    }

    @Override
    public Single<Integer> cleanCart() {
        return bookCartDAO.cleanCart();
    }

    @Override
    public Completable insertOrReplace(BookCart... bookCarts) {
        // The varargs array is passed on whole, so one call can write several cart rows.
        return bookCartDAO.insertOrReplace(bookCarts);
    }

    @Override
    public Single<Integer> updateCartItem(BookCart cart) {
        return bookCartDAO.updateCartItem(cart);
    }

    @Override
    public Single<Integer> deleteCartItem(BookCart cart) {
        return bookCartDAO.deleteCartItem(cart);
    }
}
