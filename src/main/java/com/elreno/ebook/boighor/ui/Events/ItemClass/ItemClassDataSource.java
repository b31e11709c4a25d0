package com.elreno.ebook.boighor.ui.Events.ItemClass;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The class routine's storage; each call mirrors an ItemClassDao method.
 */
public interface ItemClassDataSource {

    Flowable<List<ItemClass>> getAllCart(int userClass);

    Single<ItemClass> getItem(int itemId);

    Completable insert(ItemClass... itemClasses);

    Single<Integer> delete(int itemId);

    Single<Integer> update(ItemClass itemClass);
}
