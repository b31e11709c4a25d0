package com.elreno.ebook.boighor.ui.Events.ItemWeek;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The reading routine's storage; each call mirrors a WeekDao method.
 */
public interface WeekDataSource {

    Flowable<List<Week>> getAllCart(int day);

    Single<Week> getItem(int itemId);

    Completable insert(Week... weeks);

    Single<Integer> delete(int itemId);

    Single<Integer> update(Week week);
}
