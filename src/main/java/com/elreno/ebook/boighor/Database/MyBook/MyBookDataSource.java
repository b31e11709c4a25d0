package com.elreno.ebook.boighor.Database.MyBook;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The shelf's storage; each call mirrors a MyBookDao method.
 */
public interface MyBookDataSource {

    Completable insert(ItemMyBook itemMyBook);

    Single<Integer> delete(String id);

    Flowable<List<ItemMyBook>> allMyBook();
}
