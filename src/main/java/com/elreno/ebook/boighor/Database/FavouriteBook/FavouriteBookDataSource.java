/*
 * Lists the favourite-book operations that callers use, matching the DAO's methods one for one;
 * LocalFavouriteBookDataSource implements them over Room.
 */
package com.elreno.ebook.boighor.Database.FavouriteBook;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public interface FavouriteBookDataSource {

    Completable insertOrReplaceFavourite(FavouriteBook... favouriteBooks);

    Single<Integer> updateFavouriteItem(FavouriteBook favouriteBook);

    Single<Integer> deleteFafouriteItem(String id);

    Flowable<List<FavouriteBook>> getAllFavourite();

}
