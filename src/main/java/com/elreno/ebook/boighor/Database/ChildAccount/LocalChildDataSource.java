/*
 * Implements ChildDataSource by returning ChildDao's reactive calls unchanged, so subscribing,
 * threading and errors are all left to the caller.
 */
package com.elreno.ebook.boighor.Database.ChildAccount;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalChildDataSource implements ChildDataSource {

    ChildDao childDao;

    public LocalChildDataSource(ChildDao childDao) {
        this.childDao = childDao;
    }

    @Override
    public Completable insert(ItemChild... itemChildren) {
        // The whole varargs array goes to a single DAO insert call.
        return childDao.insert(itemChildren);
    }

    @Override
    public Flowable<List<ItemChild>> getAll() {
        return childDao.getAll();
    }

    @Override
    public Single<Integer> deleteChild() {
        return childDao.deleteChild();
    }
}
