/*
 * Implements FavouriteProductDataSource by handing each call to the FavouriteProductDao given at
 * construction. It returns the DAO's Flowable, Single or Completable unchanged.
 */
package com.elreno.ebook.boighor.Database.FavoriteProfuct;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalFavouriteProductDataSource implements FavouriteProductDataSource {

    FavouriteProductDao favouriteProductDao;

    public LocalFavouriteProductDataSource(FavouriteProductDao favouriteProductDao) {
        this.favouriteProductDao = favouriteProductDao;
    }

    @Override
    public Flowable<List<FavouriteProduct>> getAllFavouriteProduct() {
        // Because the DAO returns a Flowable, subscribers get the list again after each insert or
        // delete until they dispose.
        return favouriteProductDao.getAllFavouriteProduct();
    }

    @Override
    public Completable insertReplaceFavouriteProduct(FavouriteProduct favouriteProduct) {
        return favouriteProductDao.insertReplaceFavouriteProduct(favouriteProduct);
    }

    @Override
    public Single<Integer> deleteFavourite(String id) {
        return favouriteProductDao.deleteFavourite(id);
    }
}
