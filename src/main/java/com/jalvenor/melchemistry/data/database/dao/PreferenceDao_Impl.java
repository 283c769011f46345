/*
 * Implements PreferenceDao. Both lookups bind the key into the same LIMIT 1 query and share
 * __query, which turns the first cursor row into a Preference or null. getPreference wraps that in
 * a Maybe that runs on subscription, while findPreference runs it at once on the calling thread.
 * insert writes one row inside a transaction.
 */
package com.jalvenor.melchemistry.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvenor.melchemistry.data.local.Preference;

import io.reactivex.Maybe;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PreferenceDao_Impl implements PreferenceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Preference> __insertionAdapterOfPreference;

  public PreferenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreference = new EntityInsertionAdapter<Preference>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a unique column instead of failing. The
        // read, copy and insert that PreferencesRepository does for a key depends on this.
        return "INSERT OR REPLACE INTO `Preference` (`key`,`etag`,`updated`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Preference value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEtag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEtag());
        }
        // updated is a primitive long, so it is always bound, and it is 0 when never set.
        stmt.bindLong(3, value.getUpdated());
      }
    };
  }

  @Override
  public void insert(final Preference preference) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPreference.insert(preference);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<Preference> getPreference(final String key) {
    final String _sql = "SELECT `Preference`.`key` AS `key`, `Preference`.`etag` AS `etag`, `Preference`.`updated` AS `updated` FROM preference WHERE `key` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL. Since key = NULL matches no row in SQL, the lookup comes back empty.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Maybe.fromCallable completes without a value when the callable returns null, so a missing
    // key gives an empty Maybe rather than an error.
    return Maybe.fromCallable(new Callable<Preference>() {
      @Override
      public Preference call() throws Exception {
        return __query(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Preference findPreference(final String key) {
    final String _sql = "SELECT `Preference`.`key` AS `key`, `Preference`.`etag` AS `etag`, `Preference`.`updated` AS `updated` FROM preference WHERE `key` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Runs the query on the calling thread. The statement is released in finally because nothing
    // uses it after this call.
    __db.assertNotSuspendingTransaction();
    try {
      return __query(_statement);
    } finally {
      _statement.release();
    }
  }

  private Preference __query(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final Preference _result;
      // Only the first row is read, and with no row the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpEtag;
        _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        final long _tmpUpdated;
        _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        _result = new Preference(_tmpKey,_tmpEtag,_tmpUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
