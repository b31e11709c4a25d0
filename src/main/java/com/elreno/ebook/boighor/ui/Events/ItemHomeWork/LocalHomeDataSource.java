/*
 * Implements HomeDataSource by forwarding each call to a HomeDao. Results, ordering and errors are
 * exactly those of the DAO queries.
 */
package com.elreno.ebook.boighor.ui.Events.ItemHomeWork;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalHomeDataSource implements HomeDataSource {

    /**
     * Set once by the constructor and used by every call.
     */
    HomeDao homeDao;

    public LocalHomeDataSource(HomeDao homeDao) {
        this.homeDao = homeDao;
    }

    @Override
    public Flowable<List<Home>> getAll() {
        return homeDao.getAll();
    }

    @Override
    public Flowable<List<Home>> getAllUpcoming(long now) {
        // The caller supplies now, so the split between upcoming and due work happens at whatever
        // moment the caller chooses.
        return homeDao.getAllUpcoming(now);
    }

    @Override
    public Flowable<List<Home>> getAllDue(long now) {
        return homeDao.getAllDue(now);
    }

    @Override
    public Completable insert(Home... homes) {
        return homeDao.insert(homes);
    }
}
