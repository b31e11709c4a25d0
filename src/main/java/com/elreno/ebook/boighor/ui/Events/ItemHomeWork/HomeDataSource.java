package com.elreno.ebook.boighor.ui.Events.ItemHomeWork;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * The homework list's storage; each call mirrors a HomeDao method.
 */
public interface HomeDataSource {

    Flowable<List<Home>> getAll();

    Flowable<List<Home>> getAllUpcoming(long now);

    Flowable<List<Home>> getAllDue(long now);

    Completable insert(Home... homes);
}
