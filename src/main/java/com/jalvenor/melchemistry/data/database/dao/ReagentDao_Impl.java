/*
 * Persists Reagent rows in the `Reagent` table through Room and reads them back as plain objects.
 * The batch insert, single delete and full clear each run synchronously in their own transaction;
 * count is a blocking query, while getAllReagents and getReagentById return lazy Singles that
 * query only on subscription. Inserted rows and deleted rows are both identified by orderId, and
 * the read methods map columns back through the Reagent constructor, so the column lists, bind
 * positions and constructor order must stay in step.
 */
package com.jalvenor.melchemistry.data.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvenor.melchemistry.data.model.reagent.Reagent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ReagentDao_Impl implements ReagentDao {
  /**
   * Backs every statement and transaction in this class.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insertAll, which binds every entity in the list to the same compiled statement.
   */
  private final EntityInsertionAdapter<Reagent> __insertionAdapterOfReagent;

  /**
   * Matches rows on orderId alone, so only that field of the passed Reagent matters for deletion.
   */
  private final EntityDeletionOrUpdateAdapter<Reagent> __deletionAdapterOfReagent;

  /**
   * Reusable statement for clearAll; each acquire needs a matching release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public ReagentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReagent = new EntityInsertionAdapter<Reagent>(__db) {
      public String createQuery() {
        return "INSERT OR ABORT INTO `Reagent` (`orderId`,`id`,`title`,`commonName`,`substanceId`,`melCode`,`bottlePhoto`,`reagentPhoto`,`concentration`,`molecularStructure`,`description`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, Reagent value) {
        // Numeric fields are primitives and bound directly; no null check is needed for them.
        stmt.bindLong(1, value.getOrderId());
        stmt.bindLong(2, value.getId());
        // Each String field binds SQL NULL when absent, the same pattern used for positions 4 and
        // 7 to 11.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getCommonName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCommonName());
        }
        stmt.bindLong(5, value.getSubstanceId());
        stmt.bindLong(6, value.getMelCode());
        if (value.getBottlePhoto() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBottlePhoto());
        }
        if (value.getReagentPhoto() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReagentPhoto());
        }
        if (value.getConcentration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getConcentration());
        }
        if (value.getMolecularStructure() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMolecularStructure());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
      }
    };
    this.__deletionAdapterOfReagent = new EntityDeletionOrUpdateAdapter<Reagent>(__db) {
      public String createQuery() {
        return "DELETE FROM `Reagent` WHERE `orderId` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Reagent value) {
        // Only position 1 is bound, matching the single `?` in the DELETE.
        stmt.bindLong(1, value.getOrderId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Empties the table in one statement regardless of orderId.
        final String _query = "DELETE FROM reagent";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(List<Reagent> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input Reagent in list order; an empty list inserts nothing and
      // yields an empty list. With a zero orderId the returned id is the value SQLite assigned.
      List<Long> _result = __insertionAdapterOfReagent.insertAndReturnIdsList(articles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Reagent article) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A Reagent whose orderId matches no row deletes nothing and raises no error.
      __deletionAdapterOfReagent.handle(article);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the pool even if the delete fails.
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
  public Single<List<Reagent>> getAllReagents() {
    // No ORDER BY, so the order of the returned list is not fixed by the query.
    final String _sql = "SELECT `Reagent`.`orderId` AS `orderId`, `Reagent`.`id` AS `id`, `Reagent`.`title` AS `title`, `Reagent`.`commonName` AS `commonName`, `Reagent`.`substanceId` AS `substanceId`, `Reagent`.`melCode` AS `melCode`, `Reagent`.`bottlePhoto` AS `bottlePhoto`, `Reagent`.`reagentPhoto` AS `reagentPhoto`, `Reagent`.`concentration` AS `concentration`, `Reagent`.`molecularStructure` AS `molecularStructure`, `Reagent`.`description` AS `description` FROM reagent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs on each subscription, so every subscriber gets a fresh read of the table.
    return RxRoom.createSingle(new Callable<List<Reagent>>() {
      @Override
      protected void finalize() {
        // The query outlives this method for later subscriptions, so the pooled statement is
        // released only when the Callable is garbage-collected.
        _statement.release();
      }

      @Override
      public List<Reagent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCommonName = CursorUtil.getColumnIndexOrThrow(_cursor, "commonName");
          final int _cursorIndexOfSubstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "substanceId");
          final int _cursorIndexOfMelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "melCode");
          final int _cursorIndexOfBottlePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "bottlePhoto");
          final int _cursorIndexOfReagentPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "reagentPhoto");
          final int _cursorIndexOfConcentration = CursorUtil.getColumnIndexOrThrow(_cursor, "concentration");
          final int _cursorIndexOfMolecularStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "molecularStructure");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // Pre-sized to the row count; an empty table gives an empty list, never null.
          final List<Reagent> _result = new ArrayList<Reagent>(_cursor.getCount());
          // moveToNext starts before the first row, so every row including the first is visited
          // once.
          while(_cursor.moveToNext()) {
            final Reagent _item;
            final int _tmpOrderId;
            // orderId and id are read as int, matching the Reagent constructor parameters.
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpCommonName;
            _tmpCommonName = _cursor.getString(_cursorIndexOfCommonName);
            final long _tmpSubstanceId;
            _tmpSubstanceId = _cursor.getLong(_cursorIndexOfSubstanceId);
            final int _tmpMelCode;
            _tmpMelCode = _cursor.getInt(_cursorIndexOfMelCode);
            final String _tmpBottlePhoto;
            _tmpBottlePhoto = _cursor.getString(_cursorIndexOfBottlePhoto);
            final String _tmpReagentPhoto;
            _tmpReagentPhoto = _cursor.getString(_cursorIndexOfReagentPhoto);
            final String _tmpConcentration;
            _tmpConcentration = _cursor.getString(_cursorIndexOfConcentration);
            final String _tmpMolecularStructure;
            _tmpMolecularStructure = _cursor.getString(_cursorIndexOfMolecularStructure);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            // Argument order follows the constructor, which here matches the SELECT column order.
            _item = new Reagent(_tmpOrderId,_tmpId,_tmpTitle,_tmpCommonName,_tmpSubstanceId,_tmpMelCode,_tmpBottlePhoto,_tmpReagentPhoto,_tmpConcentration,_tmpMolecularStructure,_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public int count() {
    final String _sql = "SELECT Count(*) FROM reagent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the Rx queries, this runs immediately on the calling thread and blocks it.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A COUNT query returns one row; the 0 fallback covers a cursor that has none.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here rather than in finalize because nothing uses the statement after this method
      // returns.
      _statement.release();
    }
  }

  @Override
  public Single<Reagent> getReagentById(long reagentId) {
    // LIMIT 1 returns at most one row even if several share the same id.
    final String _sql = "SELECT `Reagent`.`orderId` AS `orderId`, `Reagent`.`id` AS `id`, `Reagent`.`title` AS `title`, `Reagent`.`commonName` AS `commonName`, `Reagent`.`substanceId` AS `substanceId`, `Reagent`.`melCode` AS `melCode`, `Reagent`.`bottlePhoto` AS `bottlePhoto`, `Reagent`.`reagentPhoto` AS `reagentPhoto`, `Reagent`.`concentration` AS `concentration`, `Reagent`.`molecularStructure` AS `molecularStructure`, `Reagent`.`description` AS `description` FROM reagent WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once, before the Single is built, so every subscription queries the same reagentId.
    _statement.bindLong(_argIndex, reagentId);
    return RxRoom.createSingle(new Callable<Reagent>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Reagent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCommonName = CursorUtil.getColumnIndexOrThrow(_cursor, "commonName");
          final int _cursorIndexOfSubstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "substanceId");
          final int _cursorIndexOfMelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "melCode");
          final int _cursorIndexOfBottlePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "bottlePhoto");
          final int _cursorIndexOfReagentPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "reagentPhoto");
          final int _cursorIndexOfConcentration = CursorUtil.getColumnIndexOrThrow(_cursor, "concentration");
          final int _cursorIndexOfMolecularStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "molecularStructure");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final Reagent _result;
          // No matching row leaves the result null, which triggers the exception below.
          if(_cursor.moveToFirst()) {
            final int _tmpOrderId;
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpCommonName;
            _tmpCommonName = _cursor.getString(_cursorIndexOfCommonName);
            final long _tmpSubstanceId;
            _tmpSubstanceId = _cursor.getLong(_cursorIndexOfSubstanceId);
            final int _tmpMelCode;
            _tmpMelCode = _cursor.getInt(_cursorIndexOfMelCode);
            final String _tmpBottlePhoto;
            _tmpBottlePhoto = _cursor.getString(_cursorIndexOfBottlePhoto);
            final String _tmpReagentPhoto;
            _tmpReagentPhoto = _cursor.getString(_cursorIndexOfReagentPhoto);
            final String _tmpConcentration;
            _tmpConcentration = _cursor.getString(_cursorIndexOfConcentration);
            final String _tmpMolecularStructure;
            _tmpMolecularStructure = _cursor.getString(_cursorIndexOfMolecularStructure);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result = new Reagent(_tmpOrderId,_tmpId,_tmpTitle,_tmpCommonName,_tmpSubstanceId,_tmpMelCode,_tmpBottlePhoto,_tmpReagentPhoto,_tmpConcentration,_tmpMolecularStructure,_tmpDescription);
          } else {
            _result = null;
          }
          if (_result == null) {
            // Thrown from call, so the Single fails with this error instead of emitting null; for
            // reagentId 42 with no row, subscribers get an error whose message holds the query's
            // SQL text.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor closes in finally, so it is closed even on the empty-result path that
          // throws.
          _cursor.close();
        }
      }
    });
  }
}
