package com.elreno.ebook.boighor.Database.BookCart;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The book cart calls the screens make; each mirrors a BookCartDAO method.
 */
public interface BookCartDataSource {

    Flowable<List<BookCart>> getAllCart();

    Single<BookCart> getIteminCart(String bookId);

    Single<Double> sumPriceInCart();

    Single<Integer> cleanCart();

    Completable insertOrReplace(BookCart... bookCarts);

    Single<Integer> updateCartItem(BookCart cart);

    Single<Integer> deleteCartItem(BookCart cart);
}
