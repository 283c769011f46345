/*
 * Implements NewsDao on a RoomDatabase for NewsItem rows. The related experiments list is stored
 * as JSON text in one column through RelatedExperimentsConverter. Inserts, single deletes and the
 * full wipe run on the caller's thread inside transactions that commit only when their statement
 * succeeded, and count is a plain blocking query. getAllNewsItems waits until its Single is
 * subscribed, then turns each cursor row back into a NewsItem, decoding the related experiments on
 * the way. The same nine columns appear in the INSERT text, the bind positions and the cursor
 * reads, so all three must change together.
 */
package com.jalvenor.melchemistry.data.database.dao;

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

import com.jalvenor.melchemistry.data.database.converters.RelatedExperimentsConverter;
import com.jalvenor.melchemistry.data.model.news.NewsItem;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class NewsDao_Impl implements NewsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NewsItem> __insertionAdapterOfNewsItem;

  /**
   * One converter instance serves both the bind path and the read path.
   */
  private final RelatedExperimentsConverter __relatedExperimentsConverter = new RelatedExperimentsConverter();

  private final EntityDeletionOrUpdateAdapter<NewsItem> __deletionAdapterOfNewsItem;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsItem = new EntityInsertionAdapter<NewsItem>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row makes the insert throw. nullif writes an orderId of 0 as NULL and any
        // other orderId as given.
        return "INSERT OR ABORT INTO `NewsItem` (`orderId`,`id`,`title`,`description`,`contentType`,`videoUrl`,`imageUrl`,`productId`,`relatedExperiments`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItem value) {
        // Bind positions 1 to 9 follow the column order of the INSERT text. Null strings are bound
        // with bindNull because bindString does not take null.
        stmt.bindLong(1, value.getOrderId());
        stmt.bindLong(2, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentType());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoUrl());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImageUrl());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getProductId());
        }
        // A null list is stored as a NULL column without calling the converter. Otherwise the list
        // is written as the JSON text from fromComponents.
        final String _tmp = value.getRelatedExperiments() == null ? null : __relatedExperimentsConverter.fromComponents(value.getRelatedExperiments());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNewsItem = new EntityDeletionOrUpdateAdapter<NewsItem>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by orderId alone, so only that field of the NewsItem passed in matters.
        // An orderId with no row deletes nothing and raises no error.
        return "DELETE FROM `NewsItem` WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItem value) {
        stmt.bindLong(1, value.getOrderId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM newsitem";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<NewsItem> newsItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives back the row id of each item in input order. If one insert fails, the transaction is
      // never marked successful and endTransaction rolls back all of them.
      final List<Long> _result = __insertionAdapterOfNewsItem.insertAndReturnIdsList(newsItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NewsItem newsItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's orderId and runs the DELETE.
      __deletionAdapterOfNewsItem.handle(newsItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and returned in the finally block after
    // it ends, so it comes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public Single<List<NewsItem>> getAllNewsItems() {
    final String _sql = "SELECT `NewsItem`.`orderId` AS `orderId`, `NewsItem`.`id` AS `id`, `NewsItem`.`title` AS `title`, `NewsItem`.`description` AS `description`, `NewsItem`.`contentType` AS `contentType`, `NewsItem`.`videoUrl` AS `videoUrl`, `NewsItem`.`imageUrl` AS `imageUrl`, `NewsItem`.`productId` AS `productId`, `NewsItem`.`relatedExperiments` AS `relatedExperiments` FROM newsitem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing is read until subscription, and each subscription runs the query again.
    return RxRoom.createSingle(new Callable<List<NewsItem>>() {
      @Override
      public List<NewsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfRelatedExperiments = CursorUtil.getColumnIndexOrThrow(_cursor, "relatedExperiments");
          // Sized to the row count, so an empty table yields an empty list.
          final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsItem _item;
            final int _tmpOrderId;
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            final List<NewsItem.Experiment> _tmpRelatedExperiments;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRelatedExperiments);
            // A NULL column becomes a null list, mirroring the write path. Otherwise toComponents
            // parses the JSON text back into NewsItem.Experiment values.
            _tmpRelatedExperiments = _tmp == null ? null : __relatedExperimentsConverter.toComponents(_tmp);
            _item = new NewsItem(_tmpOrderId,_tmpId,_tmpTitle,_tmpDescription,_tmpContentType,_tmpVideoUrl,_tmpImageUrl,_tmpProductId,_tmpRelatedExperiments);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the Callable is garbage collected, since a later subscription still
      // needs the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int count() {
    // Count(*) without GROUP BY always returns one row, so the branch that returns 0 only covers a
    // cursor with no row.
    final String _sql = "SELECT Count(*) FROM newsitem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Single query, this statement is used once, so it is released right after the
      // cursor closes.
      _statement.release();
    }
  }
}
