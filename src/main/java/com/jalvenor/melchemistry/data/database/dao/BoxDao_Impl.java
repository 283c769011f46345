/*
 * Implements BoxDao on a RoomDatabase. Writes run on the calling thread inside a transaction that
 * commits only after its statements succeeded. The read runs only when its Single is subscribed.
 * The INSERT column list, the bind positions and the cursor reads all follow the same six columns,
 * so a change to Box has to touch all three.
 */
package com.jalvenor.melchemistry.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvenor.melchemistry.data.model.box.Box;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BoxDao_Impl implements BoxDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Box> __insertionAdapterOfBox;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public BoxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBox = new EntityInsertionAdapter<Box>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a conflicting row throw. nullif stores an orderId of 0 as NULL,
        // while any other value goes in as given: for example, 0 becomes NULL and 12 stays 12.
        return "INSERT OR ABORT INTO `Box` (`orderId`,`id`,`title`,`titlePreparedForSearch`,`imageUrl`,`productId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Box value) {
        // Positions 1 to 6 follow the column order in createQuery. The nullable text fields get
        // bindNull because bindString does not take null.
        stmt.bindLong(1, value.getOrderId());
        stmt.bindLong(2, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getTitlePreparedForSearch() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitlePreparedForSearch());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProductId());
        }
      }
    };
    // One compiled DELETE is kept and lent out through acquire and release, so repeated clearAll
    // calls do not compile it again.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM box";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<Box> boxes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id of each Box in input order. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
      // written.
      final List<Long> _result = __insertionAdapterOfBox.insertAndReturnIdsList(boxes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row. The statement goes back to the shared holder only after the transaction
      // has ended, even when the delete throws.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public Single<List<Box>> getAllBoxes() {
    final String _sql = "SELECT `Box`.`orderId` AS `orderId`, `Box`.`id` AS `id`, `Box`.`title` AS `title`, `Box`.`titlePreparedForSearch` AS `titlePreparedForSearch`, `Box`.`imageUrl` AS `imageUrl`, `Box`.`productId` AS `productId` FROM box";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on each subscription, on the subscriber's scheduler, so calling getAllBoxes
    // by itself reads nothing.
    return RxRoom.createSingle(new Callable<List<Box>>() {
      @Override
      public List<Box> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop. A missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitlePreparedForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "titlePreparedForSearch");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final List<Box> _result = new ArrayList<Box>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Box _item;
            final int _tmpOrderId;
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTitlePreparedForSearch;
            _tmpTitlePreparedForSearch = _cursor.getString(_cursorIndexOfTitlePreparedForSearch);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            // An empty table gives an empty list, never null.
            _item = new Box(_tmpOrderId,_tmpId,_tmpTitle,_tmpTitlePreparedForSearch,_tmpImageUrl,_tmpProductId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement must outlive each call because the Single may be subscribed again. It
      // is released only when this Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
