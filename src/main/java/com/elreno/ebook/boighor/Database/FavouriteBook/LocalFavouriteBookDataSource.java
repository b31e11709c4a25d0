/*
 * Implements the data source over Room by passing each call unchanged to the DAO given to the
 * constructor. It adds no caching, mapping or extra threading of its own, so results and errors
 * reach the caller just as the DAO produces them.
 */
package com.elreno.ebook.boighor.Database.FavouriteBook;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public class LocalFavouriteBookDataSource implements FavouriteBookDataSource {

    /**
     * Set once by the constructor and used by every method; a null DAO fails only on the first
     * call, not at construction.
     */
    FavouriteBookDao favouriteBookDao;

    public LocalFavouriteBookDataSource(FavouriteBookDao favouriteBookDao) {
        this.favouriteBookDao = favouriteBookDao;
    }

    @Override
    public Completable insertOrReplaceFavourite(FavouriteBook... favouriteBooks) {
        return favouriteBookDao.insertOrReplaceFavourite(favouriteBooks);
    }

    @Override
    public Single<Integer> updateFavouriteItem(FavouriteBook favouriteBook) {
        return favouriteBookDao.updateFavouriteItem(favouriteBook);
    }

    @Override
    public Single<Integer> deleteFafouriteItem(String id) {
        return favouriteBookDao.deleteFafouriteItem(id);
    }

    @Override
    public Flowable<List<FavouriteBook>> getAllFavourite() {
        return favouriteBookDao.getAllFavourite();
    }
}
