/*
 * Maps Experiment objects to and from rows of the Experiment table through Room, exposing batch
 * insert, delete by key, wipe, count and two reads. Writes go through adapters built once in the
 * constructor, and each write runs in its own transaction on the calling thread. Reads are wrapped
 * in RxJava sources: every subscription queries again and turns each row back into an Experiment.
 * The six converter fields are shared by the write and read paths, so list and enum columns turn
 * into text on insert and back into objects on read with the same instances.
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

import com.jalvenor.melchemistry.data.database.converters.ComponentsConverter;
import com.jalvenor.melchemistry.data.database.converters.ExperimentSubproductConverter;
import com.jalvenor.melchemistry.data.database.converters.ImagesConverter;
import com.jalvenor.melchemistry.data.database.converters.LongsConverter;
import com.jalvenor.melchemistry.data.database.converters.StepsConverter;
import com.jalvenor.melchemistry.data.database.converters.VrLessonsConverter;
import com.jalvenor.melchemistry.data.model.experiment.Component;
import com.jalvenor.melchemistry.data.model.experiment.Experiment;
import com.jalvenor.melchemistry.data.model.experiment.Image;
import com.jalvenor.melchemistry.data.model.experiment.Step;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked warning is suppressed for the whole class, so new unchecked casts added here will
 * not be flagged by the compiler.
 */
@SuppressWarnings("unchecked")
public final class ExperimentDao_Impl implements ExperimentDao {
  /**
   * Database that every statement, transaction and query in this class runs against; the adapters
   * built in the constructor are tied to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insertAll call; its bind method defines how
   * each Experiment field lands in a statement slot.
   */
  private final EntityInsertionAdapter<Experiment> __insertionAdapterOfExperiment;

  /**
   * Turns the subproduct value into a string column on write and back on read; insert and both
   * reads share this instance.
   */
  private final ExperimentSubproductConverter __experimentSubproductConverter = new ExperimentSubproductConverter();

  /**
   * Turns the boxIds list into one text column and back, so box ids are stored inside the row
   * rather than in a separate table.
   */
  private final LongsConverter __longsConverter = new LongsConverter();

  private final ImagesConverter __imagesConverter = new ImagesConverter();

  /**
   * Serves two columns, reagents and components, so any change to its text format affects both of
   * them at once.
   */
  private final ComponentsConverter __componentsConverter = new ComponentsConverter();

  private final StepsConverter __stepsConverter = new StepsConverter();

  private final VrLessonsConverter __vrLessonsConverter = new VrLessonsConverter();

  /**
   * Used only by delete(); it matches rows on orderId alone, so the other fields of the passed
   * Experiment are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Experiment> __deletionAdapterOfExperiment;

  /**
   * Shared, reusable statement for clearAll; it must be acquired before use and released
   * afterwards so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Wires the three write statements to the given database; no query runs here, since each adapter
   * compiles its SQL when it is first used.
   */
  public ExperimentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The 36 bind positions below follow the column order of the INSERT text one for one; adding,
    // removing or reordering a column means renumbering every later bindX call to match.
    this.__insertionAdapterOfExperiment = new EntityInsertionAdapter<Experiment>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL when orderId is 0, so SQLite can assign the key if orderId is
        // an integer primary key: orderId 0 is stored with a new value, while orderId 7 is stored
        // as 7. OR ABORT makes a constraint clash, such as an existing orderId, throw instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `Experiment` (`orderId`,`id`,`isReleased`,`title`,`titlePreparedForSearch`,`order`,`orderWithinBox`,`productId`,`subproductGroupId`,`subproduct`,`url`,`melCode`,`boxIds`,`images`,`shortDescription`,`shortDescriptionPreparedForSearch`,`teaserVideo`,`youtubeVideo`,`vimeoVideo`,`vimeoExplanationTeaserVideo`,`vimeoExplanationVideo`,`safetyWarnings`,`disposal`,`scientificDescription`,`itIsInteresting`,`faq`,`followUp`,`difficulty`,`danger`,`duration`,`expectedResult`,`reagents`,`steps`,`components`,`defaultSelfieImage`,`vrLessons`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Experiment value) {
        // orderId and id are bound without a null check; an orderId of 0 is turned into NULL by
        // the nullif in the SQL above, not here.
        stmt.bindLong(1, value.getOrderId());
        stmt.bindLong(2, value.getId());
        // Boolean is stored as a nullable integer across three states: true becomes 1, false
        // becomes 0, and null stays SQL NULL, so an unknown release state is not read back as
        // false.
        final Integer _tmp;
        if (value.isReleased() == null) {
          _tmp = null;
        } else {
          _tmp = value.isReleased() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // Each nullable String column follows the same rule from here on: null binds SQL NULL, and
        // any other value, including an empty string, binds as text.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getTitlePreparedForSearch() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitlePreparedForSearch());
        }
        // order and orderWithinBox are nullable Integers, so a missing value stays NULL instead of
        // being stored as 0.
        if (value.getOrder() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getOrder());
        }
        if (value.getOrderWithinBox() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getOrderWithinBox());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getProductId());
        }
        if (value.getSubproductGroupId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSubproductGroupId());
        }
        // The converter output, not the raw field, decides between NULL and text; if the converter
        // returns null, the column is stored as NULL.
        final String _tmp_1 = __experimentSubproductConverter.fromType(value.getSubproduct());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUrl());
        }
        // melCode is bound with no null branch, unlike the nullable Integer fields above, so
        // whatever number the getter returns is stored as is.
        stmt.bindLong(12, value.getMelCode());
        // The box id list is flattened into a single text column; the read path expects the same
        // format back from toLongs.
        final String _tmp_2 = __longsConverter.fromLongs(value.getBoxIds());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final String _tmp_3 = __imagesConverter.fromImages(value.getImages());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        if (value.getShortDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getShortDescription());
        }
        if (value.getShortDescriptionPreparedForSearch() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getShortDescriptionPreparedForSearch());
        }
        if (value.getTeaserVideo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTeaserVideo());
        }
        if (value.getYoutubeVideo() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getYoutubeVideo());
        }
        if (value.getVimeoVideo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVimeoVideo());
        }
        if (value.getVimeoExplanationTeaserVideo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVimeoExplanationTeaserVideo());
        }
        if (value.getVimeoExplanationVideo() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getVimeoExplanationVideo());
        }
        if (value.getSafetyWarnings() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSafetyWarnings());
        }
        if (value.getDisposal() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDisposal());
        }
        if (value.getScientificDescription() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getScientificDescription());
        }
        if (value.getItIsInteresting() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getItIsInteresting());
        }
        if (value.getFaq() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getFaq());
        }
        if (value.getFollowUp() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getFollowUp());
        }
        // difficulty and danger are also bound directly with no null branch, so the columns always
        // hold a number after this insert.
        stmt.bindLong(28, value.getDifficulty());
        stmt.bindLong(29, value.getDanger());
        if (value.getDuration() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getDuration());
        }
        if (value.getExpectedResult() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getExpectedResult());
        }
        // Reagents and components (slot 34) both pass through the same converter and are stored as
        // two separate text columns.
        final String _tmp_4 = __componentsConverter.fromComponents(value.getReagents());
        if (_tmp_4 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_4);
        }
        final String _tmp_5 = __stepsConverter.fromSteps(value.getSteps());
        if (_tmp_5 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, _tmp_5);
        }
        final String _tmp_6 = __componentsConverter.fromComponents(value.getComponents());
        if (_tmp_6 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, _tmp_6);
        }
        // defaultSelfieImage is a list of images, not a single one, so it reuses the images
        // converter that also fills slot 14.
        final String _tmp_7 = __imagesConverter.fromImages(value.getDefaultSelfieImage());
        if (_tmp_7 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_7);
        }
        // vrLessons uses a method named fromComponents on its own converter; the read side pairs
        // it with toComponents on the same instance.
        final String _tmp_8 = __vrLessonsConverter.fromComponents(value.getVrLessons());
        if (_tmp_8 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_8);
        }
      }
    };
    // Only the key is bound, so a stale Experiment object with outdated fields still deletes the
    // row that has the same orderId.
    this.__deletionAdapterOfExperiment = new EntityDeletionOrUpdateAdapter<Experiment>(__db) {
      @Override
      public String createQuery() {
        // If no row has that orderId the statement affects nothing and no error is raised.
        return "DELETE FROM `Experiment` WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Experiment value) {
        stmt.bindLong(1, value.getOrderId());
      }
    };
    // Takes no parameters, so one compiled statement can be shared across calls and handed out
    // with acquire/release.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase table name still reaches the Experiment table, because SQLite does not
        // distinguish case in identifiers.
        final String _query = "DELETE FROM experiment";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns the new row ids in the same order as the
   * items; an empty list commits nothing and returns an empty list.
   */
  @Override
  public List<Long> insertAll(final List<Experiment> items) {
    // Room check that rejects a blocking call made from inside a suspending transaction, which
    // could otherwise wait on itself.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR ABORT, if any item fails, for example a repeated orderId, this throws before
      // setTransactionSuccessful, and endTransaction then rolls back the items already inserted in
      // this call: with three items where the third clashes, none remain.
      final List<Long> _result = __insertionAdapterOfExperiment.insertAndReturnIdsList(items);
      // Marks the transaction for commit; it must follow the insert so that a failure leaves it
      // unmarked.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, committing when the transaction was marked successful and rolling back
      // otherwise, so the transaction never stays open after an exception.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose orderId matches the item, inside its own transaction, on the calling
   * thread.
   */
  @Override
  public void delete(final Experiment item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the item's orderId into the DELETE and runs it; a missing row is not an
      // error.
      __deletionAdapterOfExperiment.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every Experiment row in one statement and one transaction; on an empty table it
   * changes nothing.
   */
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released only after it ends, so the shared
    // statement is not handed to another caller while this one is still using it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE; the affected-row count it returns is dropped, so callers cannot learn how
      // many rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement to the shared holder lets the next clearAll reuse it instead of
      // compiling it again.
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * Lazy read of the whole table: nothing runs until subscription, and each subscription runs the
   * query again and builds a fresh list.
   */
  @Override
  public Single<List<Experiment>> getAllExperiments() {
    // Each column is aliased to its own name so the getColumnIndexOrThrow lookups below find it by
    // name rather than by position.
    final String _sql = "SELECT `Experiment`.`orderId` AS `orderId`, `Experiment`.`id` AS `id`, `Experiment`.`isReleased` AS `isReleased`, `Experiment`.`title` AS `title`, `Experiment`.`titlePreparedForSearch` AS `titlePreparedForSearch`, `Experiment`.`order` AS `order`, `Experiment`.`orderWithinBox` AS `orderWithinBox`, `Experiment`.`productId` AS `productId`, `Experiment`.`subproductGroupId` AS `subproductGroupId`, `Experiment`.`subproduct` AS `subproduct`, `Experiment`.`url` AS `url`, `Experiment`.`melCode` AS `melCode`, `Experiment`.`boxIds` AS `boxIds`, `Experiment`.`images` AS `images`, `Experiment`.`shortDescription` AS `shortDescription`, `Experiment`.`shortDescriptionPreparedForSearch` AS `shortDescriptionPreparedForSearch`, `Experiment`.`teaserVideo` AS `teaserVideo`, `Experiment`.`youtubeVideo` AS `youtubeVideo`, `Experiment`.`vimeoVideo` AS `vimeoVideo`, `Experiment`.`vimeoExplanationTeaserVideo` AS `vimeoExplanationTeaserVideo`, `Experiment`.`vimeoExplanationVideo` AS `vimeoExplanationVideo`, `Experiment`.`safetyWarnings` AS `safetyWarnings`, `Experiment`.`disposal` AS `disposal`, `Experiment`.`scientificDescription` AS `scientificDescription`, `Experiment`.`itIsInteresting` AS `itIsInteresting`, `Experiment`.`faq` AS `faq`, `Experiment`.`followUp` AS `followUp`, `Experiment`.`difficulty` AS `difficulty`, `Experiment`.`danger` AS `danger`, `Experiment`.`duration` AS `duration`, `Experiment`.`expectedResult` AS `expectedResult`, `Experiment`.`reagents` AS `reagents`, `Experiment`.`steps` AS `steps`, `Experiment`.`components` AS `components`, `Experiment`.`defaultSelfieImage` AS `defaultSelfieImage`, `Experiment`.`vrLessons` AS `vrLessons` FROM experiment";
    // Zero arguments: the statement has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs the callable for each subscriber; an empty table yields an empty
    // list, not an error.
    return RxRoom.createSingle(new Callable<List<Experiment>>() {
      @Override
      public List<Experiment> call() throws Exception {
        // Runs on whatever scheduler the Single is subscribed on; the false argument means no
        // cancellation signal is passed to the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query rather than once per row; a renamed or
          // missing column fails here with an exception before any row is read.
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsReleased = CursorUtil.getColumnIndexOrThrow(_cursor, "isReleased");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitlePreparedForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "titlePreparedForSearch");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfOrderWithinBox = CursorUtil.getColumnIndexOrThrow(_cursor, "orderWithinBox");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfSubproductGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "subproductGroupId");
          final int _cursorIndexOfSubproduct = CursorUtil.getColumnIndexOrThrow(_cursor, "subproduct");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfMelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "melCode");
          final int _cursorIndexOfBoxIds = CursorUtil.getColumnIndexOrThrow(_cursor, "boxIds");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
          final int _cursorIndexOfShortDescriptionPreparedForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescriptionPreparedForSearch");
          final int _cursorIndexOfTeaserVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "teaserVideo");
          final int _cursorIndexOfYoutubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeVideo");
          final int _cursorIndexOfVimeoVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "vimeoVideo");
          final int _cursorIndexOfVimeoExplanationTeaserVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "vimeoExplanationTeaserVideo");
          final int _cursorIndexOfVimeoExplanationVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "vimeoExplanationVideo");
          final int _cursorIndexOfSafetyWarnings = CursorUtil.getColumnIndexOrThrow(_cursor, "safetyWarnings");
          final int _cursorIndexOfDisposal = CursorUtil.getColumnIndexOrThrow(_cursor, "disposal");
          final int _cursorIndexOfScientificDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scientificDescription");
          final int _cursorIndexOfItIsInteresting = CursorUtil.getColumnIndexOrThrow(_cursor, "itIsInteresting");
          final int _cursorIndexOfFaq = CursorUtil.getColumnIndexOrThrow(_cursor, "faq");
          final int _cursorIndexOfFollowUp = CursorUtil.getColumnIndexOrThrow(_cursor, "followUp");
          final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
          final int _cursorIndexOfDanger = CursorUtil.getColumnIndexOrThrow(_cursor, "danger");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpectedResult = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedResult");
          final int _cursorIndexOfReagents = CursorUtil.getColumnIndexOrThrow(_cursor, "reagents");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfComponents = CursorUtil.getColumnIndexOrThrow(_cursor, "components");
          final int _cursorIndexOfDefaultSelfieImage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSelfieImage");
          final int _cursorIndexOfVrLessons = CursorUtil.getColumnIndexOrThrow(_cursor, "vrLessons");
          // Sized to the row count so the list does not need to grow while the rows are copied.
          final List<Experiment> _result = new ArrayList<Experiment>(_cursor.getCount());
          // Walks every row from the first; the cursor starts before the first row, so the first
          // moveToNext lands on row one.
          while(_cursor.moveToNext()) {
            final Experiment _item;
            final int _tmpOrderId;
            // orderId is read with getInt even though it was written with bindLong, so values
            // outside the int range would not come back whole.
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Boolean _tmpIsReleased;
            final Integer _tmp;
            // isNull is checked first because getInt on a NULL column returns 0, which would turn
            // an unknown release state into false.
            if (_cursor.isNull(_cursorIndexOfIsReleased)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsReleased);
            }
            // Reverses the write mapping: NULL gives null, 0 gives false, and any other number
            // gives true, so a stored 2 reads as true.
            _tmpIsReleased = _tmp == null ? null : _tmp != 0;
            final String _tmpTitle;
            // getString returns null for a NULL column, so null titles written by insert come back
            // as null without a separate isNull check.
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTitlePreparedForSearch;
            _tmpTitlePreparedForSearch = _cursor.getString(_cursorIndexOfTitlePreparedForSearch);
            final Integer _tmpOrder;
            // Same null check as isReleased, so that an order stored as NULL is not read back as
            // 0.
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final Integer _tmpOrderWithinBox;
            if (_cursor.isNull(_cursorIndexOfOrderWithinBox)) {
              _tmpOrderWithinBox = null;
            } else {
              _tmpOrderWithinBox = _cursor.getInt(_cursorIndexOfOrderWithinBox);
            }
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            final String _tmpSubproductGroupId;
            _tmpSubproductGroupId = _cursor.getString(_cursorIndexOfSubproductGroupId);
            final Experiment.Subproduct _tmpSubproduct;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSubproduct);
            // The stored text goes back through the same converter instance used on insert, so the
            // two directions must agree on the string format.
            _tmpSubproduct = __experimentSubproductConverter.toType(_tmp_1);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final int _tmpMelCode;
            _tmpMelCode = _cursor.getInt(_cursorIndexOfMelCode);
            final List<Long> _tmpBoxIds;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfBoxIds);
            // A NULL boxIds column reaches toLongs as null; what it returns in that case is
            // decided by the converter.
            _tmpBoxIds = __longsConverter.toLongs(_tmp_2);
            final List<Image> _tmpImages;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfImages);
            _tmpImages = __imagesConverter.toImages(_tmp_3);
            final String _tmpShortDescription;
            _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            final String _tmpShortDescriptionPreparedForSearch;
            _tmpShortDescriptionPreparedForSearch = _cursor.getString(_cursorIndexOfShortDescriptionPreparedForSearch);
            final String _tmpTeaserVideo;
            _tmpTeaserVideo = _cursor.getString(_cursorIndexOfTeaserVideo);
            final String _tmpYoutubeVideo;
            _tmpYoutubeVideo = _cursor.getString(_cursorIndexOfYoutubeVideo);
            final String _tmpVimeoVideo;
            _tmpVimeoVideo = _cursor.getString(_cursorIndexOfVimeoVideo);
            final String _tmpVimeoExplanationTeaserVideo;
            _tmpVimeoExplanationTeaserVideo = _cursor.getString(_cursorIndexOfVimeoExplanationTeaserVideo);
            final String _tmpVimeoExplanationVideo;
            _tmpVimeoExplanationVideo = _cursor.getString(_cursorIndexOfVimeoExplanationVideo);
            final String _tmpSafetyWarnings;
            _tmpSafetyWarnings = _cursor.getString(_cursorIndexOfSafetyWarnings);
            final String _tmpDisposal;
            _tmpDisposal = _cursor.getString(_cursorIndexOfDisposal);
            final String _tmpScientificDescription;
            _tmpScientificDescription = _cursor.getString(_cursorIndexOfScientificDescription);
            final String _tmpItIsInteresting;
            _tmpItIsInteresting = _cursor.getString(_cursorIndexOfItIsInteresting);
            final String _tmpFaq;
            _tmpFaq = _cursor.getString(_cursorIndexOfFaq);
            final String _tmpFollowUp;
            _tmpFollowUp = _cursor.getString(_cursorIndexOfFollowUp);
            final int _tmpDifficulty;
            _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
            final int _tmpDanger;
            _tmpDanger = _cursor.getInt(_cursorIndexOfDanger);
            final String _tmpDuration;
            _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            final String _tmpExpectedResult;
            _tmpExpectedResult = _cursor.getString(_cursorIndexOfExpectedResult);
            final List<Component> _tmpReagents;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfReagents);
            // Reagents and components share one converter but come from separate columns, so the
            // two lists are rebuilt independently.
            _tmpReagents = __componentsConverter.toComponents(_tmp_4);
            final List<Step> _tmpSteps;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfSteps);
            _tmpSteps = __stepsConverter.toSteps(_tmp_5);
            final List<Component> _tmpComponents;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfComponents);
            // Same converter as reagents, reading column 34's text.
            _tmpComponents = __componentsConverter.toComponents(_tmp_6);
            final List<Image> _tmpDefaultSelfieImage;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfDefaultSelfieImage);
            _tmpDefaultSelfieImage = __imagesConverter.toImages(_tmp_7);
            final List<Experiment.VrLesson> _tmpVrLessons;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfVrLessons);
            _tmpVrLessons = __vrLessonsConverter.toComponents(_tmp_8);
            // The arguments follow the Experiment constructor's parameter order; two adjacent
            // fields of the same type, such as the many Strings, would compile even if swapped, so
            // keep this order exactly in step with the constructor.
            _item = new Experiment(_tmpOrderId,_tmpId,_tmpIsReleased,_tmpTitle,_tmpTitlePreparedForSearch,_tmpOrder,_tmpOrderWithinBox,_tmpProductId,_tmpSubproductGroupId,_tmpSubproduct,_tmpUrl,_tmpMelCode,_tmpBoxIds,_tmpImages,_tmpShortDescription,_tmpShortDescriptionPreparedForSearch,_tmpTeaserVideo,_tmpYoutubeVideo,_tmpVimeoVideo,_tmpVimeoExplanationTeaserVideo,_tmpVimeoExplanationVideo,_tmpSafetyWarnings,_tmpDisposal,_tmpScientificDescription,_tmpItIsInteresting,_tmpFaq,_tmpFollowUp,_tmpDifficulty,_tmpDanger,_tmpDuration,_tmpExpectedResult,_tmpReagents,_tmpSteps,_tmpComponents,_tmpDefaultSelfieImage,_tmpVrLessons);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a converter or the constructor throws partway through the
          // rows.
          _cursor.close();
        }
      }

      // The statement is not released inside call(), because each new subscription reruns the
      // query with it; it goes back to Room's pool only when the garbage collector finalizes this
      // callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous row count that runs on the calling thread with no transaction.
   */
  @Override
  public int count() {
    // Has no placeholders, so the statement below is acquired with zero arguments.
    final String _sql = "SELECT Count(*) FROM experiment";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocks if called from inside a suspending transaction, so Room rejects that case before
    // querying.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even on an empty table, which then holds 0; the else branch also
      // gives 0 if no row comes back.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after use, since unlike the Rx reads this statement is never run again.
      _statement.release();
    }
  }

  /**
   * Lazy lookup of one experiment by its id column, which is not the orderId key used by delete;
   * it emits the row if found and completes empty otherwise.
   */
  @Override
  public Maybe<Experiment> getExperimentById(final long experimentId) {
    // LIMIT 1 keeps only the first match, so if several rows shared an id, only one of them would
    // be returned.
    final String _sql = "SELECT `Experiment`.`orderId` AS `orderId`, `Experiment`.`id` AS `id`, `Experiment`.`isReleased` AS `isReleased`, `Experiment`.`title` AS `title`, `Experiment`.`titlePreparedForSearch` AS `titlePreparedForSearch`, `Experiment`.`order` AS `order`, `Experiment`.`orderWithinBox` AS `orderWithinBox`, `Experiment`.`productId` AS `productId`, `Experiment`.`subproductGroupId` AS `subproductGroupId`, `Experiment`.`subproduct` AS `subproduct`, `Experiment`.`url` AS `url`, `Experiment`.`melCode` AS `melCode`, `Experiment`.`boxIds` AS `boxIds`, `Experiment`.`images` AS `images`, `Experiment`.`shortDescription` AS `shortDescription`, `Experiment`.`shortDescriptionPreparedForSearch` AS `shortDescriptionPreparedForSearch`, `Experiment`.`teaserVideo` AS `teaserVideo`, `Experiment`.`youtubeVideo` AS `youtubeVideo`, `Experiment`.`vimeoVideo` AS `vimeoVideo`, `Experiment`.`vimeoExplanationTeaserVideo` AS `vimeoExplanationTeaserVideo`, `Experiment`.`vimeoExplanationVideo` AS `vimeoExplanationVideo`, `Experiment`.`safetyWarnings` AS `safetyWarnings`, `Experiment`.`disposal` AS `disposal`, `Experiment`.`scientificDescription` AS `scientificDescription`, `Experiment`.`itIsInteresting` AS `itIsInteresting`, `Experiment`.`faq` AS `faq`, `Experiment`.`followUp` AS `followUp`, `Experiment`.`difficulty` AS `difficulty`, `Experiment`.`danger` AS `danger`, `Experiment`.`duration` AS `duration`, `Experiment`.`expectedResult` AS `expectedResult`, `Experiment`.`reagents` AS `reagents`, `Experiment`.`steps` AS `steps`, `Experiment`.`components` AS `components`, `Experiment`.`defaultSelfieImage` AS `defaultSelfieImage`, `Experiment`.`vrLessons` AS `vrLessons` FROM experiment WHERE id = ? LIMIT 1";
    // One argument slot for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, when the Maybe is built, so every subscription to the same Maybe
    // looks up that same id.
    _statement.bindLong(_argIndex, experimentId);
    // Maybe.fromCallable treats a null return as no value, so a missing id completes the Maybe
    // without an item instead of failing it.
    return Maybe.fromCallable(new Callable<Experiment>() {
      @Override
      public Experiment call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsReleased = CursorUtil.getColumnIndexOrThrow(_cursor, "isReleased");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitlePreparedForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "titlePreparedForSearch");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfOrderWithinBox = CursorUtil.getColumnIndexOrThrow(_cursor, "orderWithinBox");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfSubproductGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "subproductGroupId");
          final int _cursorIndexOfSubproduct = CursorUtil.getColumnIndexOrThrow(_cursor, "subproduct");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfMelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "melCode");
          final int _cursorIndexOfBoxIds = CursorUtil.getColumnIndexOrThrow(_cursor, "boxIds");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
          final int _cursorIndexOfShortDescriptionPreparedForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescriptionPreparedForSearch");
          final int _cursorIndexOfTeaserVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "teaserVideo");
          final int _cursorIndexOfYoutubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeVideo");
          final int _cursorIndexOfVimeoVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "vimeoVideo");
          final int _cursorIndexOfVimeoExplanationTeaserVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "vimeoExplanationTeaserVideo");
          final int _cursorIndexOfVimeoExplanationVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "vimeoExplanationVideo");
          final int _cursorIndexOfSafetyWarnings = CursorUtil.getColumnIndexOrThrow(_cursor, "safetyWarnings");
          final int _cursorIndexOfDisposal = CursorUtil.getColumnIndexOrThrow(_cursor, "disposal");
          final int _cursorIndexOfScientificDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scientificDescription");
          final int _cursorIndexOfItIsInteresting = CursorUtil.getColumnIndexOrThrow(_cursor, "itIsInteresting");
          final int _cursorIndexOfFaq = CursorUtil.getColumnIndexOrThrow(_cursor, "faq");
          final int _cursorIndexOfFollowUp = CursorUtil.getColumnIndexOrThrow(_cursor, "followUp");
          final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
          final int _cursorIndexOfDanger = CursorUtil.getColumnIndexOrThrow(_cursor, "danger");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpectedResult = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedResult");
          final int _cursorIndexOfReagents = CursorUtil.getColumnIndexOrThrow(_cursor, "reagents");
          final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
          final int _cursorIndexOfComponents = CursorUtil.getColumnIndexOrThrow(_cursor, "components");
          final int _cursorIndexOfDefaultSelfieImage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSelfieImage");
          final int _cursorIndexOfVrLessons = CursorUtil.getColumnIndexOrThrow(_cursor, "vrLessons");
          final Experiment _result;
          // At most one row is expected because of LIMIT 1; moveToFirst returns false when nothing
          // matched.
          if(_cursor.moveToFirst()) {
            final int _tmpOrderId;
            _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Boolean _tmpIsReleased;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsReleased)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsReleased);
            }
            // Same three-state mapping as the list query: NULL gives null, 0 gives false, and any
            // other number gives true.
            _tmpIsReleased = _tmp == null ? null : _tmp != 0;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTitlePreparedForSearch;
            _tmpTitlePreparedForSearch = _cursor.getString(_cursorIndexOfTitlePreparedForSearch);
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final Integer _tmpOrderWithinBox;
            if (_cursor.isNull(_cursorIndexOfOrderWithinBox)) {
              _tmpOrderWithinBox = null;
            } else {
              _tmpOrderWithinBox = _cursor.getInt(_cursorIndexOfOrderWithinBox);
            }
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            final String _tmpSubproductGroupId;
            _tmpSubproductGroupId = _cursor.getString(_cursorIndexOfSubproductGroupId);
            final Experiment.Subproduct _tmpSubproduct;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSubproduct);
            _tmpSubproduct = __experimentSubproductConverter.toType(_tmp_1);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final int _tmpMelCode;
            _tmpMelCode = _cursor.getInt(_cursorIndexOfMelCode);
            final List<Long> _tmpBoxIds;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfBoxIds);
            _tmpBoxIds = __longsConverter.toLongs(_tmp_2);
            final List<Image> _tmpImages;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfImages);
            _tmpImages = __imagesConverter.toImages(_tmp_3);
            final String _tmpShortDescription;
            _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            final String _tmpShortDescriptionPreparedForSearch;
            _tmpShortDescriptionPreparedForSearch = _cursor.getString(_cursorIndexOfShortDescriptionPreparedForSearch);
            final String _tmpTeaserVideo;
            _tmpTeaserVideo = _cursor.getString(_cursorIndexOfTeaserVideo);
            final String _tmpYoutubeVideo;
            _tmpYoutubeVideo = _cursor.getString(_cursorIndexOfYoutubeVideo);
            final String _tmpVimeoVideo;
            _tmpVimeoVideo = _cursor.getString(_cursorIndexOfVimeoVideo);
            final String _tmpVimeoExplanationTeaserVideo;
            _tmpVimeoExplanationTeaserVideo = _cursor.getString(_cursorIndexOfVimeoExplanationTeaserVideo);
            final String _tmpVimeoExplanationVideo;
            _tmpVimeoExplanationVideo = _cursor.getString(_cursorIndexOfVimeoExplanationVideo);
            final String _tmpSafetyWarnings;
            _tmpSafetyWarnings = _cursor.getString(_cursorIndexOfSafetyWarnings);
            final String _tmpDisposal;
            _tmpDisposal = _cursor.getString(_cursorIndexOfDisposal);
            final String _tmpScientificDescription;
            _tmpScientificDescription = _cursor.getString(_cursorIndexOfScientificDescription);
            final String _tmpItIsInteresting;
            _tmpItIsInteresting = _cursor.getString(_cursorIndexOfItIsInteresting);
            final String _tmpFaq;
            _tmpFaq = _cursor.getString(_cursorIndexOfFaq);
            final String _tmpFollowUp;
            _tmpFollowUp = _cursor.getString(_cursorIndexOfFollowUp);
            final int _tmpDifficulty;
            _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
            final int _tmpDanger;
            _tmpDanger = _cursor.getInt(_cursorIndexOfDanger);
            final String _tmpDuration;
            _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            final String _tmpExpectedResult;
            _tmpExpectedResult = _cursor.getString(_cursorIndexOfExpectedResult);
            final List<Component> _tmpReagents;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfReagents);
            _tmpReagents = __componentsConverter.toComponents(_tmp_4);
            final List<Step> _tmpSteps;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfSteps);
            _tmpSteps = __stepsConverter.toSteps(_tmp_5);
            final List<Component> _tmpComponents;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfComponents);
            _tmpComponents = __componentsConverter.toComponents(_tmp_6);
            final List<Image> _tmpDefaultSelfieImage;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfDefaultSelfieImage);
            _tmpDefaultSelfieImage = __imagesConverter.toImages(_tmp_7);
            final List<Experiment.VrLesson> _tmpVrLessons;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfVrLessons);
            _tmpVrLessons = __vrLessonsConverter.toComponents(_tmp_8);
            // Built in the same way and constructor order as in getAllExperiments; a change to the
            // row mapping has to be made in both places.
            _result = new Experiment(_tmpOrderId,_tmpId,_tmpIsReleased,_tmpTitle,_tmpTitlePreparedForSearch,_tmpOrder,_tmpOrderWithinBox,_tmpProductId,_tmpSubproductGroupId,_tmpSubproduct,_tmpUrl,_tmpMelCode,_tmpBoxIds,_tmpImages,_tmpShortDescription,_tmpShortDescriptionPreparedForSearch,_tmpTeaserVideo,_tmpYoutubeVideo,_tmpVimeoVideo,_tmpVimeoExplanationTeaserVideo,_tmpVimeoExplanationVideo,_tmpSafetyWarnings,_tmpDisposal,_tmpScientificDescription,_tmpItIsInteresting,_tmpFaq,_tmpFollowUp,_tmpDifficulty,_tmpDanger,_tmpDuration,_tmpExpectedResult,_tmpReagents,_tmpSteps,_tmpComponents,_tmpDefaultSelfieImage,_tmpVrLessons);
          } else {
            // No match leaves the result null, which the Maybe turns into an empty completion.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getAllExperiments, the bound statement stays usable across resubscriptions and is
      // returned to the pool only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
