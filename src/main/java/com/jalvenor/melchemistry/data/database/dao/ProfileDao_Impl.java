/*
 * Stores and reads a single cached user Profile in the `Profile` table through Room, converting
 * each structured field to and from a String column with ProfileConverters. insert, update and
 * deleteAll run synchronously inside their own transaction, while get builds a lazy Maybe whose
 * query runs only when subscribed. The write path and the read path must agree on the same eight
 * columns, so bind order, the column lists in the SQL strings and the constructor argument order
 * in get all have to change together.
 */
package com.jalvenor.melchemistry.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvenor.melchemistry.data.auth.Profile;
import com.jalvenor.melchemistry.data.database.converters.ProfileConverters;

import io.reactivex.Maybe;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ProfileDao_Impl implements ProfileDao {
  /**
   * Shared by every adapter, statement and query here; each write method opens and ends its
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one Profile per call; its bind positions 1 to 8 follow the column list in its INSERT
   * text.
   */
  private final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile;

  /**
   * Rewrites every column of the row whose publicId matches the Profile passed in.
   */
  private final EntityDeletionOrUpdateAdapter<Profile> __updateAdapterOfProfile;

  /**
   * Compiled once and reused across deleteAll calls; acquire and release must be paired around
   * each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * One converter instance shared by the insert bind, the update bind and the row mapping in get,
   * so a value written by a from* method is read back by the matching to* method.
   */
  private final ProfileConverters __profileConverters = new ProfileConverters();

  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
      public String createQuery() {
        // OR IGNORE means a row that breaks a table constraint is skipped without an exception, so
        // inserting a Profile whose key is already stored leaves the old row unchanged; use update
        // to overwrite it.
        return "INSERT OR IGNORE INTO `Profile` (`publicId`,`contacts`,`country`,`subscriptions`,`boxes`,`experiments`,`orders`,`photoUploads`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Called by the adapter once per entity before the statement runs; positions are 1-based and
      // must match the `?` order in createQuery.
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        if (value.getPublicId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicId());
        }
        final String _tmp;
        // Each converted field binds SQL NULL when the converter returns null, otherwise its
        // String form, and the same pattern repeats for positions 3 to 8.
        _tmp = __profileConverters.fromContacts(value.getContacts());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __profileConverters.fromCountry(value.getCountry());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __profileConverters.fromSubscriptions(value.getSubscriptions());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __profileConverters.fromBoxes(value.getBoxes());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __profileConverters.fromExperiments(value.getExperiments());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __profileConverters.fromOrders(value.getOrders());
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __profileConverters.fromPhotos(value.getPhotoUploads());
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
      }
    };
    this.__updateAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
      public String createQuery() {
        // OR IGNORE skips the update instead of throwing when the new values break a constraint; a
        // Profile with no matching row changes nothing.
        return "UPDATE OR IGNORE `Profile` SET `publicId` = ?,`contacts` = ?,`country` = ?,`subscriptions` = ?,`boxes` = ?,`experiments` = ?,`orders` = ?,`photoUploads` = ? WHERE `publicId` = ?";
      }

      // Binds the same eight values as the insert adapter, then the key again at position 9 for
      // the WHERE clause.
      public void bind(SupportSQLiteStatement stmt, Profile value) {
        if (value.getPublicId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicId());
        }
        final String _tmp;
        _tmp = __profileConverters.fromContacts(value.getContacts());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __profileConverters.fromCountry(value.getCountry());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __profileConverters.fromSubscriptions(value.getSubscriptions());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __profileConverters.fromBoxes(value.getBoxes());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __profileConverters.fromExperiments(value.getExperiments());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __profileConverters.fromOrders(value.getOrders());
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __profileConverters.fromPhotos(value.getPhotoUploads());
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
        // publicId is bound both as the new value and as the match condition, so an update can
        // never change a row's key.
        if (value.getPublicId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPublicId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Removes every stored profile, not just one publicId.
        final String _query = "DELETE FROM profile";
        return _query;
      }
    };
  }

  @Override
  public void insert(Profile profile) {
    // Room guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the adapter call returns, so an exception makes
    // endTransaction roll the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProfile.insert(profile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Profile profile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed; it is discarded, so a missing row is not
      // reported.
      __updateAdapterOfProfile.handle(profile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and handed back in the finally block, so it is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<Profile> get() {
    // LIMIT 1 with no ORDER BY yields one arbitrary row if several profiles exist.
    final String _sql = "SELECT `Profile`.`publicId` AS `publicId`, `Profile`.`contacts` AS `contacts`, `Profile`.`country` AS `country`, `Profile`.`subscriptions` AS `subscriptions`, `Profile`.`boxes` AS `boxes`, `Profile`.`experiments` AS `experiments`, `Profile`.`orders` AS `orders`, `Profile`.`photoUploads` AS `photoUploads` FROM profile LIMIT 1";
    // The query holds no bind arguments, so the count passed to acquire is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs again on each subscription; returning null makes the Maybe complete
    // without a value instead of failing.
    return Maybe.fromCallable(new Callable<Profile>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Profile call() throws Exception {
        // Runs on whatever thread subscribes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by the AS aliases in the SELECT; a missing column throws instead
          // of reading the wrong one.
          final int _cursorIndexOfPublicId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicId");
          final int _cursorIndexOfContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "contacts");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfSubscriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptions");
          final int _cursorIndexOfBoxes = CursorUtil.getColumnIndexOrThrow(_cursor, "boxes");
          final int _cursorIndexOfExperiments = CursorUtil.getColumnIndexOrThrow(_cursor, "experiments");
          final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
          final int _cursorIndexOfPhotoUploads = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUploads");
          final Profile _result;
          // An empty table skips mapping and leaves the result null.
          if(_cursor.moveToFirst()) {
            final String _tmpPublicId;
            _tmpPublicId = _cursor.getString(_cursorIndexOfPublicId);
            final Profile.Contacts _tmpContacts;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContacts);
            // A NULL column reaches the converter as a null String; what it returns then is up to
            // ProfileConverters.
            _tmpContacts = __profileConverters.toContacts(_tmp);
            final Profile.Country _tmpCountry;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfCountry);
            _tmpCountry = __profileConverters.toCountry(_tmp_1);
            final Map<String, Profile.Subscription> _tmpSubscriptions;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfSubscriptions);
            _tmpSubscriptions = __profileConverters.toSubscriptions(_tmp_2);
            final List<Profile.BoxState> _tmpBoxes;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfBoxes);
            _tmpBoxes = __profileConverters.toBoxes(_tmp_3);
            final List<Profile.ExperimentState> _tmpExperiments;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExperiments);
            _tmpExperiments = __profileConverters.toExperiments(_tmp_4);
            final List<Profile.Order> _tmpOrders;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfOrders);
            _tmpOrders = __profileConverters.toOrders(_tmp_5);
            final List<Profile.Photo> _tmpPhotoUploads;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfPhotoUploads);
            _tmpPhotoUploads = __profileConverters.toPhotos(_tmp_6);
            // Argument order must match the Profile constructor, not the column order of the
            // table.
            _result = new Profile(_tmpPublicId,_tmpContacts,_tmpCountry,_tmpSubscriptions,_tmpBoxes,_tmpExperiments,_tmpOrders,_tmpPhotoUploads);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a converter throws.
          _cursor.close();
        }
      }
    });
  }
}
