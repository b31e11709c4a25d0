/*
 * Implements MyBookDataSource by returning each MyBookDao call as is, so the shelf keeps the DAO's
 * ordering and replacing insert.
 */
package com.elreno.ebook.boighor.Database.MyBook;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Every call goes to the DAO unchanged.
 */
public class LocalMyBookDataSource implements MyBookDataSource {

    MyBookDao myBookDao;

    public LocalMyBookDataSource(MyBookDao myBookDao) {
        this.myBookDao = myBookDao;
    }

    @Override
    public Completable insert(ItemMyBook itemMyBook) {
        return myBookDao.insert(itemMyBook);
    }

    @Override
    public Single<Integer> delete(String id) {
        return myBookDao.delete(id);
    }

    @Override
    public Flowable<List<ItemMyBook>> allMyBook() {
        // Emits the shelf newest first by date, and emits again after each change to the table.
        return myBookDao.allMyBook();
    }
}
