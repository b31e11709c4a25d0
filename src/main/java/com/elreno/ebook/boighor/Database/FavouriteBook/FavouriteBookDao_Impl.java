package com.elreno.ebook.boighor.Database.FavouriteBook;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write runs in its own transaction. Reads run again whenever the favourite table changes.
 */
@SuppressWarnings("unchecked")
public final class FavouriteBookDao_Impl implements FavouriteBookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavouriteBook> __insertionAdapterOfFavouriteBook;

  private final EntityDeletionOrUpdateAdapter<FavouriteBook> __updateAdapterOfFavouriteBook;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFafouriteItem;

  public FavouriteBookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavouriteBook = new EntityInsertionAdapter<FavouriteBook>(__db) {
      @Override
      public String createQuery() {
        // The column order sets placeholder indexes 1 to 8 in bind(). If either changes alone,
        // values land in the wrong columns.
        return "INSERT OR REPLACE INTO `favourite` (`id`,`name_bn`,`writer_bn`,`price_bdt`,`image`,`has_audio`,`purchase`,`from`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteBook value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName_bn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName_bn());
        }
        if (value.getWriter_bn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWriter_bn());
        }
        if (value.getPrice_bdt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrice_bdt());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        // Booleans are stored as INTEGER: true binds 1 and false binds 0.
        final int _tmp;
        _tmp = value.isHas_audio() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPurchase() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getFrom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFrom());
        }
      }
    };
    this.__updateAdapterOfFavouriteBook = new EntityDeletionOrUpdateAdapter<FavouriteBook>(__db) {
      @Override
      public String createQuery() {
        // The ninth placeholder is the WHERE key. OR REPLACE removes a conflicting row rather than
        // failing.
        return "UPDATE OR REPLACE `favourite` SET `id` = ?,`name_bn` = ?,`writer_bn` = ?,`price_bdt` = ?,`image` = ?,`has_audio` = ?,`purchase` = ?,`from` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteBook value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName_bn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName_bn());
        }
        if (value.getWriter_bn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWriter_bn());
        }
        if (value.getPrice_bdt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrice_bdt());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        final int _tmp;
        _tmp = value.isHas_audio() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPurchase() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getFrom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFrom());
        }
        // This binds the same getId() as position 1, so an update never moves a row to a different
        // id.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteFafouriteItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favourite WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertOrReplaceFavourite(final FavouriteBook... favourite) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Varargs inserts are all-or-nothing. An exception skips setTransactionSuccessful, and
        // endTransaction then rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFavouriteBook.insert(favourite);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> updateFavouriteItem(final FavouriteBook favourite) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle() returns the rows changed: 1 when the id exists, 0 when it does not.
          _total +=__updateAdapterOfFavouriteBook.handle(favourite);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteFafouriteItem(final String id) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The compiled statement is shared. The finally block hands it back after the transaction
        // ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFafouriteItem.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and "id=NULL" matches no row, so the delete returns 0.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          // The result is 0 or 1 rows, because id is the primary key.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteFafouriteItem.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<FavouriteBook>> getAllFavourite() {
    final String _sql = "SELECT * FROM favourite";
    // The query takes no arguments, so it has 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides which invalidations run call() again. Each change to favourite emits
    // a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"favourite"}, new Callable<List<FavouriteBook>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<FavouriteBook> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNameBn = CursorUtil.getColumnIndexOrThrow(_cursor, "name_bn");
          final int _cursorIndexOfWriterBn = CursorUtil.getColumnIndexOrThrow(_cursor, "writer_bn");
          final int _cursorIndexOfPriceBdt = CursorUtil.getColumnIndexOrThrow(_cursor, "price_bdt");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfHasAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "has_audio");
          final int _cursorIndexOfPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          // An empty table gives an empty list, never null.
          final List<FavouriteBook> _result = new ArrayList<FavouriteBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavouriteBook _item;
            _item = new FavouriteBook();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName_bn;
            _tmpName_bn = _cursor.getString(_cursorIndexOfNameBn);
            _item.setName_bn(_tmpName_bn);
            final String _tmpWriter_bn;
            _tmpWriter_bn = _cursor.getString(_cursorIndexOfWriterBn);
            _item.setWriter_bn(_tmpWriter_bn);
            final String _tmpPrice_bdt;
            _tmpPrice_bdt = _cursor.getString(_cursorIndexOfPriceBdt);
            _item.setPrice_bdt(_tmpPrice_bdt);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final boolean _tmpHas_audio;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasAudio);
            // Any non-zero stored value reads as true.
            _tmpHas_audio = _tmp != 0;
            _item.setHas_audio(_tmpHas_audio);
            final boolean _tmpPurchase;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPurchase);
            _tmpPurchase = _tmp_1 != 0;
            _item.setPurchase(_tmpPurchase);
            final String _tmpFrom;
            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            _item.setFrom(_tmpFrom);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally keeps the cursor from leaking if a column read throws.
          _cursor.close();
        }
      }
    });
  }
}
