/*
 * Maps Substance objects to and from rows of one SQLite table through Room's adapter and statement
 * classes. Writes (insertAll, delete, clearAll) each run on the calling thread inside their own
 * transaction on the shared database. Reads either run at once (count) or are wrapped in RxJava
 * Singles whose callables query only when subscribed. The two converter instances are shared by
 * the insert binder and both read paths, so list fields go in as single text columns and are
 * rebuilt on the way out. Bind positions and read positions must follow the column order written
 * in the INSERT and SELECT text.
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

import com.jalvenor.melchemistry.data.database.converters.StatementsConverter;
import com.jalvenor.melchemistry.data.database.converters.StringsConverter;
import com.jalvenor.melchemistry.data.model.reagent.Statement;
import com.jalvenor.melchemistry.data.model.reagent.Substance;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SubstanceDao against the database passed to the constructor; every statement below
 * targets the same Substance table.
 */
@SuppressWarnings("unchecked")
public final class SubstanceDao_Impl implements SubstanceDao {
  /**
   * Every statement and transaction goes through this database; its assertNotSuspendingTransaction
   * check rejects blocking calls made while a suspending transaction is open.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the binder for it, so insertAll can reuse one statement for every
   * element of a batch.
   */
  private final EntityInsertionAdapter<Substance> __insertionAdapterOfSubstance;

  /**
   * Deletes by orderId alone; none of the entity's other fields take part in matching a row.
   */
  private final EntityDeletionOrUpdateAdapter<Substance> __deletionAdapterOfSubstance;

  /**
   * Shared statement for clearAll; each acquire must be paired with a release, or the holder stays
   * taken.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Turns the reagentIds list into one text column and back; the insert binder and both read
   * callables use this same instance.
   */
  private final StringsConverter stringsConverter = new StringsConverter();

  /**
   * Turns the hazard and precautionary statement lists into text columns and back, shared the same
   * way as the strings converter.
   */
  private final StatementsConverter statementsConverter = new StatementsConverter();

  /**
   * Builds the three statement holders, all tied to the same database so they join the
   * transactions opened by the write methods.
   */
  public SubstanceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubstance = new EntityInsertionAdapter<Substance>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a key conflict fail the statement with an exception, which inside
        // insertAll's transaction rolls back the whole batch. nullif(?, 0) stores an orderId of 0
        // as NULL, so for an integer primary key SQLite assigns the row id itself; an orderId of 7
        // is stored as 7.
        return "INSERT OR ABORT INTO `Substance` (`orderId`,`id`,`reagentIds`,`name`,`title`,`titlePreparedForSearch`,`description`,`molecularFormula`,`otherNames`,`labelColor`,`wikiUrl`,`chemspiderId`,`casNumber`,`msdsLinks`,`hazardStatements`,`precautionaryStatements`,`structure3dBallAndStickVideo`,`structure3dSpaceFillingVideo`,`structure3dChemicalFormulaImage`,`structure3dThumbnail`,`structure3dIcon`,`isHasVr`,`isHidden`,`referenceSubstanceId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 24 placeholders in the order the column list names them; moving a column in the
      // query without moving its bind here would shift every value after it into the wrong column.
      @Override
      public void bind(SupportSQLiteStatement stmt, Substance value) {
        stmt.bindLong(1, value.getOrderId());
        stmt.bindLong(2, value.getId());
        // The list is flattened by the converter; if the converter returns null the column gets
        // SQL NULL rather than a text value.
        final String _tmp = stringsConverter.fromStrings(value.getReagentIds());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Each plain text field follows the same rule: a null getter result becomes SQL NULL, a
        // non-null one is bound as text unchanged.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getTitlePreparedForSearch() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitlePreparedForSearch());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getMolecularFormula() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMolecularFormula());
        }
        if (value.getOtherNames() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOtherNames());
        }
        if (value.getLabelColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLabelColor());
        }
        if (value.getWikiUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWikiUrl());
        }
        if (value.getChemspiderId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getChemspiderId());
        }
        if (value.getCasNumber() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCasNumber());
        }
        if (value.getMsdsLinks() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMsdsLinks());
        }
        // Hazard statements go to position 15 and precautionary statements to 16, each as the
        // converter's text; a null result binds NULL.
        final String _tmp_1 = statementsConverter.fromStatements(value.getHazardStatements());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        final String _tmp_2 = statementsConverter.fromStatements(value.getPrecautionaryStatements());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        if (value.getStructure3dBallAndStickVideo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStructure3dBallAndStickVideo());
        }
        if (value.getStructure3dSpaceFillingVideo() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getStructure3dSpaceFillingVideo());
        }
        if (value.getStructure3dChemicalFormulaImage() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStructure3dChemicalFormulaImage());
        }
        if (value.getStructure3dThumbnail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStructure3dThumbnail());
        }
        if (value.getStructure3dIcon() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStructure3dIcon());
        }
        // Booleans are stored as 1 or 0; the read side turns any nonzero value back into true.
        final int _tmp_3 = value.isHasVr() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
        final int _tmp_4 = value.isHidden() ? 1 : 0;
        stmt.bindLong(23, _tmp_4);
        // The reference id is a boxed Long, so null maps to SQL NULL; the readers check isNull
        // before reading it for the same reason.
        if (value.getReferenceSubstanceId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getReferenceSubstanceId());
        }
      }
    };
    // Deleting a Substance whose orderId matches no row removes nothing and raises no error.
    this.__deletionAdapterOfSubstance = new EntityDeletionOrUpdateAdapter<Substance>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Substance` WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Substance value) {
        // Only the orderId is bound, so two objects with the same orderId delete the same row
        // whatever their other fields hold.
        stmt.bindLong(1, value.getOrderId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so the lowercase name reaches the same table
        // the quoted `Substance` name does; with no WHERE clause every row goes.
        final String _query = "DELETE FROM substance";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns one row id per element, in input order:
   * a list of three gives three ids, the i-th for the i-th Substance. An empty list commits
   * nothing and returns an empty list.
   */
  @Override
  public List<Long> insertAll(final List<Substance> substances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any element fails, the exception skips setTransactionSuccessful, so endTransaction in
      // the finally rolls back the rows already inserted in this batch.
      List<Long> _result = __insertionAdapterOfSubstance.insertAndReturnIdsList(substances);
      // Must come after the insert and before endTransaction; without it endTransaction rolls back
      // even when every insert succeeded.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one entity in its own transaction; the adapter binds its orderId into the DELETE and
   * runs it.
   */
  @Override
  public void delete(final Substance substance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSubstance.handle(substance);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after it ends, so
    // the shared holder is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows that this call reports is discarded; callers learn nothing about
      // how many rows were cleared.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * Prepares the query now but runs it only when the Single is subscribed, on whatever scheduler
   * the subscriber uses; each subscription reruns the callable and reads the table afresh.
   */
  @Override
  public Single<List<Substance>> getAllSubstances() {
    // Every column is aliased to its plain name so the name lookups below find it; there is no
    // ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT `Substance`.`orderId` AS `orderId`, `Substance`.`id` AS `id`, `Substance`.`reagentIds` AS `reagentIds`, `Substance`.`name` AS `name`, `Substance`.`title` AS `title`, `Substance`.`titlePreparedForSearch` AS `titlePreparedForSearch`, `Substance`.`description` AS `description`, `Substance`.`molecularFormula` AS `molecularFormula`, `Substance`.`otherNames` AS `otherNames`, `Substance`.`labelColor` AS `labelColor`, `Substance`.`wikiUrl` AS `wikiUrl`, `Substance`.`chemspiderId` AS `chemspiderId`, `Substance`.`casNumber` AS `casNumber`, `Substance`.`msdsLinks` AS `msdsLinks`, `Substance`.`hazardStatements` AS `hazardStatements`, `Substance`.`precautionaryStatements` AS `precautionaryStatements`, `Substance`.`structure3dBallAndStickVideo` AS `structure3dBallAndStickVideo`, `Substance`.`structure3dSpaceFillingVideo` AS `structure3dSpaceFillingVideo`, `Substance`.`structure3dChemicalFormulaImage` AS `structure3dChemicalFormulaImage`, `Substance`.`structure3dThumbnail` AS `structure3dThumbnail`, `Substance`.`structure3dIcon` AS `structure3dIcon`, `Substance`.`isHasVr` AS `isHasVr`, `Substance`.`isHidden` AS `isHidden`, `Substance`.`referenceSubstanceId` AS `referenceSubstanceId` FROM substance";
    // Zero bind arguments, since the query takes no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Substance>>() {
      @Override
      public List<Substance> call() throws Exception {
        // false means the cursor is used as returned rather than copied, and null means no
        // cancellation signal is attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop; a missing column makes the lookup
          // throw, which reaches the subscriber as an error.
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReagentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "reagentIds");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitlePreparedForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "titlePreparedForSearch");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMolecularFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "molecularFormula");
          final int _cursorIndexOfOtherNames = CursorUtil.getColumnIndexOrThrow(_cursor, "otherNames");
          final int _cursorIndexOfLabelColor = CursorUtil.getColumnIndexOrThrow(_cursor, "labelColor");
          final int _cursorIndexOfWikiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wikiUrl");
          final int _cursorIndexOfChemspiderId = CursorUtil.getColumnIndexOrThrow(_cursor, "chemspiderId");
          final int _cursorIndexOfCasNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "casNumber");
          final int _cursorIndexOfMsdsLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "msdsLinks");
          final int _cursorIndexOfHazardStatements = CursorUtil.getColumnIndexOrThrow(_cursor, "hazardStatements");
          final int _cursorIndexOfPrecautionaryStatements = CursorUtil.getColumnIndexOrThrow(_cursor, "precautionaryStatements");
          final int _cursorIndexOfStructure3dBallAndStickVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dBallAndStickVideo");
          final int _cursorIndexOfStructure3dSpaceFillingVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dSpaceFillingVideo");
          final int _cursorIndexOfStructure3dChemicalFormulaImage = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dChemicalFormulaImage");
          final int _cursorIndexOfStructure3dThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dThumbnail");
          final int _cursorIndexOfStructure3dIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dIcon");
          final int _cursorIndexOfIsHasVr = CursorUtil.getColumnIndexOrThrow(_cursor, "isHasVr");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final int _cursorIndexOfReferenceSubstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceSubstanceId");
          // Presized to the row count; an empty table gives an empty list, not an error, unlike
          // getSubstanceById.
          final List<Substance> _result = new ArrayList<Substance>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Substance _item;
            final int _tmpOrderId;
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final List<String> _tmpReagentIds;
            final String _tmp;
            // The stored text is handed back to the converter to rebuild the list; a NULL column
            // passes null to it.
            _tmp = _cursor.getString(_cursorIndexOfReagentIds);
            _tmpReagentIds = stringsConverter.toStrings(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTitlePreparedForSearch;
            _tmpTitlePreparedForSearch = _cursor.getString(_cursorIndexOfTitlePreparedForSearch);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpMolecularFormula;
            _tmpMolecularFormula = _cursor.getString(_cursorIndexOfMolecularFormula);
            final String _tmpOtherNames;
            _tmpOtherNames = _cursor.getString(_cursorIndexOfOtherNames);
            final String _tmpLabelColor;
            _tmpLabelColor = _cursor.getString(_cursorIndexOfLabelColor);
            final String _tmpWikiUrl;
            _tmpWikiUrl = _cursor.getString(_cursorIndexOfWikiUrl);
            final String _tmpChemspiderId;
            _tmpChemspiderId = _cursor.getString(_cursorIndexOfChemspiderId);
            final String _tmpCasNumber;
            _tmpCasNumber = _cursor.getString(_cursorIndexOfCasNumber);
            final String _tmpMsdsLinks;
            _tmpMsdsLinks = _cursor.getString(_cursorIndexOfMsdsLinks);
            final List<Statement> _tmpHazardStatements;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfHazardStatements);
            // Both statement lists are rebuilt from their text columns by the same converter that
            // flattened them on insert.
            _tmpHazardStatements = statementsConverter.toStatements(_tmp_1);
            final List<Statement> _tmpPrecautionaryStatements;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfPrecautionaryStatements);
            _tmpPrecautionaryStatements = statementsConverter.toStatements(_tmp_2);
            final String _tmpStructure3dBallAndStickVideo;
            _tmpStructure3dBallAndStickVideo = _cursor.getString(_cursorIndexOfStructure3dBallAndStickVideo);
            final String _tmpStructure3dSpaceFillingVideo;
            _tmpStructure3dSpaceFillingVideo = _cursor.getString(_cursorIndexOfStructure3dSpaceFillingVideo);
            final String _tmpStructure3dChemicalFormulaImage;
            _tmpStructure3dChemicalFormulaImage = _cursor.getString(_cursorIndexOfStructure3dChemicalFormulaImage);
            final String _tmpStructure3dThumbnail;
            _tmpStructure3dThumbnail = _cursor.getString(_cursorIndexOfStructure3dThumbnail);
            final String _tmpStructure3dIcon;
            _tmpStructure3dIcon = _cursor.getString(_cursorIndexOfStructure3dIcon);
            final boolean _tmpIsHasVr;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHasVr);
            // Any nonzero stored value reads as true: 1 gives true, 0 gives false.
            _tmpIsHasVr = _tmp_3 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_4 != 0;
            final Long _tmpReferenceSubstanceId;
            // The isNull check is needed because Cursor.getLong on a NULL column yields 0, which
            // would turn a missing reference into the id 0.
            if (_cursor.isNull(_cursorIndexOfReferenceSubstanceId)) {
              _tmpReferenceSubstanceId = null;
            } else {
              _tmpReferenceSubstanceId = _cursor.getLong(_cursorIndexOfReferenceSubstanceId);
            }
            // Arguments follow the Substance constructor's parameter order; reordering either side
            // without the other mixes fields silently.
            _item = new Substance(_tmpOrderId,_tmpId,_tmpReagentIds,_tmpName,_tmpTitle,_tmpTitlePreparedForSearch,_tmpDescription,_tmpMolecularFormula,_tmpOtherNames,_tmpLabelColor,_tmpWikiUrl,_tmpChemspiderId,_tmpCasNumber,_tmpMsdsLinks,_tmpHazardStatements,_tmpPrecautionaryStatements,_tmpStructure3dBallAndStickVideo,_tmpStructure3dSpaceFillingVideo,_tmpStructure3dChemicalFormulaImage,_tmpStructure3dThumbnail,_tmpStructure3dIcon,_tmpIsHasVr,_tmpIsHidden,_tmpReferenceSubstanceId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in the finally so the cursor is freed even when a lookup or converter throws.
          _cursor.close();
        }
      }

      // The statement is released back to Room's pool only when the callable is finalized, so it
      // stays bound and reusable for every subscription until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs at once on the calling thread, outside any transaction, and returns the row count of the
   * table.
   */
  @Override
  public int count() {
    final String _sql = "SELECT Count(*) FROM substance";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields a row even for an empty table, giving 0; the else branch also yields 0 if
      // no row is returned.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in the finally along with the cursor, since this statement is not kept past the
      // call.
      _statement.release();
    }
  }

  /**
   * The id is bound now but the query runs on subscription; LIMIT 1 keeps only the first match if
   * several rows share the id.
   */
  @Override
  public Single<Substance> getSubstanceById(final long substanceId) {
    final String _sql = "SELECT `Substance`.`orderId` AS `orderId`, `Substance`.`id` AS `id`, `Substance`.`reagentIds` AS `reagentIds`, `Substance`.`name` AS `name`, `Substance`.`title` AS `title`, `Substance`.`titlePreparedForSearch` AS `titlePreparedForSearch`, `Substance`.`description` AS `description`, `Substance`.`molecularFormula` AS `molecularFormula`, `Substance`.`otherNames` AS `otherNames`, `Substance`.`labelColor` AS `labelColor`, `Substance`.`wikiUrl` AS `wikiUrl`, `Substance`.`chemspiderId` AS `chemspiderId`, `Substance`.`casNumber` AS `casNumber`, `Substance`.`msdsLinks` AS `msdsLinks`, `Substance`.`hazardStatements` AS `hazardStatements`, `Substance`.`precautionaryStatements` AS `precautionaryStatements`, `Substance`.`structure3dBallAndStickVideo` AS `structure3dBallAndStickVideo`, `Substance`.`structure3dSpaceFillingVideo` AS `structure3dSpaceFillingVideo`, `Substance`.`structure3dChemicalFormulaImage` AS `structure3dChemicalFormulaImage`, `Substance`.`structure3dThumbnail` AS `structure3dThumbnail`, `Substance`.`structure3dIcon` AS `structure3dIcon`, `Substance`.`isHasVr` AS `isHasVr`, `Substance`.`isHidden` AS `isHidden`, `Substance`.`referenceSubstanceId` AS `referenceSubstanceId` FROM substance WHERE id = ? LIMIT 1";
    // One bind argument, for the id placeholder in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once at creation, so every later subscription to this Single queries the same id.
    _statement.bindLong(_argIndex, substanceId);
    return RxRoom.createSingle(new Callable<Substance>() {
      @Override
      public Substance call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReagentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "reagentIds");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitlePreparedForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "titlePreparedForSearch");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMolecularFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "molecularFormula");
          final int _cursorIndexOfOtherNames = CursorUtil.getColumnIndexOrThrow(_cursor, "otherNames");
          final int _cursorIndexOfLabelColor = CursorUtil.getColumnIndexOrThrow(_cursor, "labelColor");
          final int _cursorIndexOfWikiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wikiUrl");
          final int _cursorIndexOfChemspiderId = CursorUtil.getColumnIndexOrThrow(_cursor, "chemspiderId");
          final int _cursorIndexOfCasNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "casNumber");
          final int _cursorIndexOfMsdsLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "msdsLinks");
          final int _cursorIndexOfHazardStatements = CursorUtil.getColumnIndexOrThrow(_cursor, "hazardStatements");
          final int _cursorIndexOfPrecautionaryStatements = CursorUtil.getColumnIndexOrThrow(_cursor, "precautionaryStatements");
          final int _cursorIndexOfStructure3dBallAndStickVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dBallAndStickVideo");
          final int _cursorIndexOfStructure3dSpaceFillingVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dSpaceFillingVideo");
          final int _cursorIndexOfStructure3dChemicalFormulaImage = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dChemicalFormulaImage");
          final int _cursorIndexOfStructure3dThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dThumbnail");
          final int _cursorIndexOfStructure3dIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "structure3dIcon");
          final int _cursorIndexOfIsHasVr = CursorUtil.getColumnIndexOrThrow(_cursor, "isHasVr");
          final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
          final int _cursorIndexOfReferenceSubstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceSubstanceId");
          final Substance _result;
          // moveToFirst is false when no row has the id, which leaves the result null.
          if(_cursor.moveToFirst()) {
            final int _tmpOrderId;
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final List<String> _tmpReagentIds;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfReagentIds);
            _tmpReagentIds = stringsConverter.toStrings(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTitlePreparedForSearch;
            _tmpTitlePreparedForSearch = _cursor.getString(_cursorIndexOfTitlePreparedForSearch);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpMolecularFormula;
            _tmpMolecularFormula = _cursor.getString(_cursorIndexOfMolecularFormula);
            final String _tmpOtherNames;
            _tmpOtherNames = _cursor.getString(_cursorIndexOfOtherNames);
            final String _tmpLabelColor;
            _tmpLabelColor = _cursor.getString(_cursorIndexOfLabelColor);
            final String _tmpWikiUrl;
            _tmpWikiUrl = _cursor.getString(_cursorIndexOfWikiUrl);
            final String _tmpChemspiderId;
            _tmpChemspiderId = _cursor.getString(_cursorIndexOfChemspiderId);
            final String _tmpCasNumber;
            _tmpCasNumber = _cursor.getString(_cursorIndexOfCasNumber);
            final String _tmpMsdsLinks;
            _tmpMsdsLinks = _cursor.getString(_cursorIndexOfMsdsLinks);
            final List<Statement> _tmpHazardStatements;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfHazardStatements);
            _tmpHazardStatements = statementsConverter.toStatements(_tmp_1);
            final List<Statement> _tmpPrecautionaryStatements;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfPrecautionaryStatements);
            _tmpPrecautionaryStatements = statementsConverter.toStatements(_tmp_2);
            final String _tmpStructure3dBallAndStickVideo;
            _tmpStructure3dBallAndStickVideo = _cursor.getString(_cursorIndexOfStructure3dBallAndStickVideo);
            final String _tmpStructure3dSpaceFillingVideo;
            _tmpStructure3dSpaceFillingVideo = _cursor.getString(_cursorIndexOfStructure3dSpaceFillingVideo);
            final String _tmpStructure3dChemicalFormulaImage;
            _tmpStructure3dChemicalFormulaImage = _cursor.getString(_cursorIndexOfStructure3dChemicalFormulaImage);
            final String _tmpStructure3dThumbnail;
            _tmpStructure3dThumbnail = _cursor.getString(_cursorIndexOfStructure3dThumbnail);
            final String _tmpStructure3dIcon;
            _tmpStructure3dIcon = _cursor.getString(_cursorIndexOfStructure3dIcon);
            final boolean _tmpIsHasVr;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHasVr);
            _tmpIsHasVr = _tmp_3 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_4 != 0;
            final Long _tmpReferenceSubstanceId;
            if (_cursor.isNull(_cursorIndexOfReferenceSubstanceId)) {
              _tmpReferenceSubstanceId = null;
            } else {
              _tmpReferenceSubstanceId = _cursor.getLong(_cursorIndexOfReferenceSubstanceId);
            }
            _result = new Substance(_tmpOrderId,_tmpId,_tmpReagentIds,_tmpName,_tmpTitle,_tmpTitlePreparedForSearch,_tmpDescription,_tmpMolecularFormula,_tmpOtherNames,_tmpLabelColor,_tmpWikiUrl,_tmpChemspiderId,_tmpCasNumber,_tmpMsdsLinks,_tmpHazardStatements,_tmpPrecautionaryStatements,_tmpStructure3dBallAndStickVideo,_tmpStructure3dSpaceFillingVideo,_tmpStructure3dChemicalFormulaImage,_tmpStructure3dThumbnail,_tmpStructure3dIcon,_tmpIsHasVr,_tmpIsHidden,_tmpReferenceSubstanceId);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing id becomes an EmptyResultSetException carrying
          // the SQL text; asking for an absent id therefore reaches the subscriber as onError, not
          // as a value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in the finally so the cursor is freed on the empty-result path too.
          _cursor.close();
        }
      }

      // As in getAllSubstances, the bound statement is returned to the pool only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
