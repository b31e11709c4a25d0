package com.elreno.ebook.boighor.Database.FavoriteProfuct;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The favourite products' storage; each call mirrors a FavouriteProductDao method.
 */
public interface FavouriteProductDataSource {

    Flowable<List<FavouriteProduct>> getAllFavouriteProduct();

    Completable insertReplaceFavouriteProduct(FavouriteProduct favouriteProduct);

    Single<Integer> deleteFavourite(String id);
}
