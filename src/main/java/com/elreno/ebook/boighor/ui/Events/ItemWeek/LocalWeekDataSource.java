/*
 * Implements WeekDataSource by forwarding each call to a WeekDao. Callers get the DAO's Flowable,
 * Single and Completable results unchanged.
 */
package com.elreno.ebook.boighor.ui.Events.ItemWeek;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalWeekDataSource implements WeekDataSource {

    /**
     * Set once in the constructor; every method relies on it.
     */
    WeekDao weekDao;

    public LocalWeekDataSource(WeekDao weekDao) {
        this.weekDao = weekDao;
    }

    @Override
    public Flowable<List<Week>> getAllCart(int day) {
        // The weekday goes straight to the DAO, which compares it with the fragment column.
        return weekDao.getAllCart(day);
    }

    @Override
    public Single<Week> getItem(int itemId) {
        return weekDao.getItem(itemId);
    }

    @Override
    public Completable insert(Week... weeks) {
        return weekDao.insert(weeks);
    }

    @Override
    public Single<Integer> delete(int itemId) {
        return weekDao.delete(itemId);
    }

    @Override
    public Single<Integer> update(Week week) {
        return weekDao.update(week);
    }
}
