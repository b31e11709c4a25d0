package com.elreno.ebook.boighor.Database.ChildAccount;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The account switcher's storage; each call mirrors a ChildDao method.
 */
public interface ChildDataSource {

    Completable insert(ItemChild... itemChildren);

    Flowable<List<ItemChild>> getAll();

    Single<Integer> deleteChild();
}
