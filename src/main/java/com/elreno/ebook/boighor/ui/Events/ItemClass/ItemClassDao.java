package com.elreno.ebook.boighor.ui.Events.ItemClass;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Reactive ItemClass access: reads as Flowable, lookups and changes as Single or Completable.
 */
public interface ItemClassDao {
    Flowable<List<ItemClass>> getAllClass();


    Flowable<List<ItemClass>> getAllCart(int userClass);

    Single<ItemClass> getItem(int itemId);

    Completable insert(ItemClass... itemClasses);

    Single<Integer> delete(int itemId);

    Single<Integer> update(ItemClass itemClasses);

}
