/*
 * Implements ItemClassDataSource by forwarding each call to an ItemClassDao. It adds no threading,
 * caching or checks, so the reactive types and errors callers get are those the DAO returns.
 */
package com.elreno.ebook.boighor.ui.Events.ItemClass;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalClassDataSource implements ItemClassDataSource {

    /**
     * Set once in the constructor; every method below depends on it being non-null.
     */
    ItemClassDao itemClassDao;

    public LocalClassDataSource(ItemClassDao itemClassDao) {
        this.itemClassDao = itemClassDao;
    }

    @Override
    public Flowable<List<ItemClass>> getAllCart(int userClass) {
        return itemClassDao.getAllCart(userClass);
    }

    @Override
    public Single<ItemClass> getItem(int itemId) {
        return itemClassDao.getItem(itemId);
    }

    @Override
    public Completable insert(ItemClass... itemClasses) {
        // The varargs array goes straight to the DAO, so every given class is inserted by one DAO
        // call.
        return itemClassDao.insert(itemClasses);
    }

    @Override
    public Single<Integer> delete(int itemId) {
        return itemClassDao.delete(itemId);
    }

    @Override
    public Single<Integer> update(ItemClass itemClass) {
        return itemClassDao.update(itemClass);
    }
}
