/*
 * Implements the app's Room database: it builds the SQLite open helper, creates and checks seven
 * tables, tracks changes to them, clears them on demand and hands out one lazily built DAO per
 * kind. Room calls createOpenHelper when the database is set up. The open helper's delegate runs
 * createAllTables and onCreate on a new file, checks the stored schema on every open, and onOpen
 * keeps the connection and starts change tracking. Every DAO is built around this same database
 * object. The seven table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means changing all
 * five together.
 */
package com.jalvenor.melchemistry.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalvenor.melchemistry.data.database.dao.SubstanceDao;
import com.jalvenor.melchemistry.data.database.dao.SubstanceDao_Impl;
import com.jalvenor.melchemistry.data.database.dao.ExperimentDao;
import com.jalvenor.melchemistry.data.database.dao.ExperimentDao_Impl;
import com.jalvenor.melchemistry.data.database.dao.BoxDao;
import com.jalvenor.melchemistry.data.database.dao.BoxDao_Impl;
import com.jalvenor.melchemistry.data.database.dao.PreferenceDao;
import com.jalvenor.melchemistry.data.database.dao.PreferenceDao_Impl;
import com.jalvenor.melchemistry.data.database.dao.ProfileDao;
import com.jalvenor.melchemistry.data.database.dao.ProfileDao_Impl;
import com.jalvenor.melchemistry.data.database.dao.ReagentDao;
import com.jalvenor.melchemistry.data.database.dao.ReagentDao_Impl;
import com.jalvenor.melchemistry.data.database.dao.NewsDao;
import com.jalvenor.melchemistry.data.database.dao.NewsDao_Impl;

import java.lang.Class;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until substances() is first called. It is volatile so a DAO assigned inside the lock is
  // seen fully built by threads that read the field without taking the lock; the six fields below
  // follow the same rule for their own getters.
  private volatile SubstanceDao _substanceDao;

  private volatile ExperimentDao _experimentDao;

  private volatile BoxDao _boxDao;

  private volatile PreferenceDao _preferenceDao;

  private volatile ProfileDao _profileDao;

  private volatile ReagentDao _reagentDao;

  private volatile NewsDao _newsDao;

  // The database file is not opened here; the returned helper opens it when a readable or writable
  // database is first requested, and only then do the delegate callbacks below run.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the Delegate is the schema version that RoomOpenHelper compares with the
    // file's stored version to decide whether migrations must run. The first trailing string is
    // the identity hash that createAllTables also writes into room_master_table, and
    // RoomOpenHelper checks the stored value against it on open. The second trailing string is
    // another hash that RoomOpenHelper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only when the file has no schema yet, or again after dropAllTables during a
      // destructive migration. Every identifier is quoted in backticks, and this quoting is
      // required for the Experiment column `order`, because ORDER is an SQL keyword.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed by the autoincrementing orderId, while the separate id column has no
        // unique constraint, so the schema does not stop two rows from sharing an id. List-like
        // fields such as boxIds, images, reagents and steps are TEXT NOT NULL, so every row must
        // carry a string value for them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Experiment` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `isReleased` INTEGER, `title` TEXT NOT NULL, `titlePreparedForSearch` TEXT, `order` INTEGER, `orderWithinBox` INTEGER, `productId` TEXT NOT NULL, `subproductGroupId` TEXT, `subproduct` TEXT NOT NULL, `url` TEXT, `melCode` INTEGER NOT NULL, `boxIds` TEXT NOT NULL, `images` TEXT NOT NULL, `shortDescription` TEXT, `shortDescriptionPreparedForSearch` TEXT, `teaserVideo` TEXT, `youtubeVideo` TEXT, `vimeoVideo` TEXT, `vimeoExplanationTeaserVideo` TEXT, `vimeoExplanationVideo` TEXT, `safetyWarnings` TEXT, `disposal` TEXT, `scientificDescription` TEXT, `itIsInteresting` TEXT, `faq` TEXT, `followUp` TEXT, `difficulty` INTEGER NOT NULL, `danger` INTEGER NOT NULL, `duration` TEXT, `expectedResult` TEXT, `reagents` TEXT NOT NULL, `steps` TEXT NOT NULL, `components` TEXT NOT NULL, `defaultSelfieImage` TEXT NOT NULL, `vrLessons` TEXT NOT NULL)");
        // Substance follows the same orderId and id layout. reagentIds, hazardStatements and
        // precautionaryStatements are required text, while referenceSubstanceId is the only
        // nullable INTEGER column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Substance` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `reagentIds` TEXT NOT NULL, `name` TEXT, `title` TEXT NOT NULL, `titlePreparedForSearch` TEXT, `description` TEXT, `molecularFormula` TEXT, `otherNames` TEXT, `labelColor` TEXT, `wikiUrl` TEXT, `chemspiderId` TEXT, `casNumber` TEXT, `msdsLinks` TEXT, `hazardStatements` TEXT NOT NULL, `precautionaryStatements` TEXT NOT NULL, `structure3dBallAndStickVideo` TEXT, `structure3dSpaceFillingVideo` TEXT, `structure3dChemicalFormulaImage` TEXT, `structure3dThumbnail` TEXT, `structure3dIcon` TEXT, `isHasVr` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `referenceSubstanceId` INTEGER)");
        // substanceId is INTEGER NOT NULL but no foreign key is declared, so SQLite does not
        // require it to match any Substance row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reagent` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `commonName` TEXT, `substanceId` INTEGER NOT NULL, `melCode` INTEGER NOT NULL, `bottlePhoto` TEXT, `reagentPhoto` TEXT, `concentration` TEXT, `molecularStructure` TEXT, `description` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Box` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `titlePreparedForSearch` TEXT, `imageUrl` TEXT, `productId` TEXT NOT NULL)");
        // Preference and Profile are the only tables keyed by a text column instead of an
        // autoincrementing orderId, so a second row with the same key or publicId conflicts on the
        // primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `etag` TEXT, `updated` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`publicId` TEXT NOT NULL, `contacts` TEXT NOT NULL, `country` TEXT NOT NULL, `subscriptions` TEXT NOT NULL, `boxes` TEXT NOT NULL, `experiments` TEXT NOT NULL, `orders` TEXT NOT NULL, `photoUploads` TEXT, PRIMARY KEY(`publicId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsItem` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `contentType` TEXT NOT NULL, `videoUrl` TEXT, `imageUrl` TEXT, `productId` TEXT NOT NULL, `relatedExperiments` TEXT)");
        // room_master_table holds one row at the fixed id 42. INSERT OR REPLACE overwrites that
        // row instead of adding a second one, which also holds after a drop and re-create, because
        // dropAllTables leaves this table in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f25d559ce3168e682a8997d2e1590b62')");
      }

      // Used by Room for a destructive migration: the data tables are removed and createAllTables
      // then builds them again empty. Drop order does not matter because no table declares a
      // foreign key.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Experiment`");
        _db.execSQL("DROP TABLE IF EXISTS `Substance`");
        _db.execSQL("DROP TABLE IF EXISTS `Reagent`");
        _db.execSQL("DROP TABLE IF EXISTS `Box`");
        _db.execSQL("DROP TABLE IF EXISTS `Preference`");
        _db.execSQL("DROP TABLE IF EXISTS `Profile`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsItem`");
        // mCallbacks is null when no callbacks were registered, so the loop is guarded. Callbacks
        // are told only after every table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file. It only forwards the event to registered
      // callbacks, which therefore see the tables already created.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The connection is stored in mDatabase before the invalidation tracker is prepared on it,
      // and callbacks run last, so a callback that queries through the database finds both ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and removes Room's FTS sync triggers from the file. Nothing
      // is rebuilt in onPostMigrate.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table in a fixed order (Experiment, Substance, Reagent, Box, Preference, Profile,
      // NewsItem), builds the expected TableInfo from the entity's columns, reads the real one
      // from the open file and compares them. The first mismatch returns false, with both
      // descriptions in the message, so only the first failing table is reported. Only a full pass
      // returns true.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 36 equals the column count in the Experiment CREATE TABLE. Each
        // map entry must match that statement exactly: adding a column to createAllTables without
        // adding it here, or the reverse, makes validation fail.
        final HashMap<String, TableInfo.Column> _columnsExperiment = new HashMap<String, TableInfo.Column>(36);
        // Column arguments are name, type affinity, not-null, primary key position and default
        // value. For example, orderId has true and 1, matching INTEGER PRIMARY KEY AUTOINCREMENT
        // NOT NULL as the first key column, while isReleased has false and 0 because it is
        // nullable and not a key.
        _columnsExperiment.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("isReleased", new TableInfo.Column("isReleased", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("titlePreparedForSearch", new TableInfo.Column("titlePreparedForSearch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("orderWithinBox", new TableInfo.Column("orderWithinBox", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("subproductGroupId", new TableInfo.Column("subproductGroupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("subproduct", new TableInfo.Column("subproduct", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("melCode", new TableInfo.Column("melCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("boxIds", new TableInfo.Column("boxIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("shortDescriptionPreparedForSearch", new TableInfo.Column("shortDescriptionPreparedForSearch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("teaserVideo", new TableInfo.Column("teaserVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("youtubeVideo", new TableInfo.Column("youtubeVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("vimeoVideo", new TableInfo.Column("vimeoVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("vimeoExplanationTeaserVideo", new TableInfo.Column("vimeoExplanationTeaserVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("vimeoExplanationVideo", new TableInfo.Column("vimeoExplanationVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("safetyWarnings", new TableInfo.Column("safetyWarnings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("disposal", new TableInfo.Column("disposal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("scientificDescription", new TableInfo.Column("scientificDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("itIsInteresting", new TableInfo.Column("itIsInteresting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("faq", new TableInfo.Column("faq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("followUp", new TableInfo.Column("followUp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("danger", new TableInfo.Column("danger", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("expectedResult", new TableInfo.Column("expectedResult", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("reagents", new TableInfo.Column("reagents", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("steps", new TableInfo.Column("steps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("components", new TableInfo.Column("components", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("defaultSelfieImage", new TableInfo.Column("defaultSelfieImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiment.put("vrLessons", new TableInfo.Column("vrLessons", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the Experiment schema declares no foreign keys and no
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysExperiment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExperiment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExperiment = new TableInfo("Experiment", _columnsExperiment, _foreignKeysExperiment, _indicesExperiment);
        // TableInfo.read fetches the table's actual columns, foreign keys and indices from the
        // open database, and TableInfo's equals compares them with the expected description.
        final TableInfo _existingExperiment = TableInfo.read(_db, "Experiment");
        if (! _infoExperiment.equals(_existingExperiment)) {
          // The message names the table and its entity class, followed by the expected and found
          // descriptions, so a failed open shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "Experiment(com.jalvenor.melchemistry.data.model.experiment.Experiment).\n"
                  + " Expected:\n" + _infoExperiment + "\n"
                  + " Found:\n" + _existingExperiment);
        }
        // Capacity 24 matches the Substance column count. orderId is again the only key column.
        final HashMap<String, TableInfo.Column> _columnsSubstance = new HashMap<String, TableInfo.Column>(24);
        _columnsSubstance.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("reagentIds", new TableInfo.Column("reagentIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("titlePreparedForSearch", new TableInfo.Column("titlePreparedForSearch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("molecularFormula", new TableInfo.Column("molecularFormula", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("otherNames", new TableInfo.Column("otherNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("labelColor", new TableInfo.Column("labelColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("wikiUrl", new TableInfo.Column("wikiUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("chemspiderId", new TableInfo.Column("chemspiderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("casNumber", new TableInfo.Column("casNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("msdsLinks", new TableInfo.Column("msdsLinks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("hazardStatements", new TableInfo.Column("hazardStatements", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("precautionaryStatements", new TableInfo.Column("precautionaryStatements", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("structure3dBallAndStickVideo", new TableInfo.Column("structure3dBallAndStickVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("structure3dSpaceFillingVideo", new TableInfo.Column("structure3dSpaceFillingVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("structure3dChemicalFormulaImage", new TableInfo.Column("structure3dChemicalFormulaImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("structure3dThumbnail", new TableInfo.Column("structure3dThumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("structure3dIcon", new TableInfo.Column("structure3dIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("isHasVr", new TableInfo.Column("isHasVr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstance.put("referenceSubstanceId", new TableInfo.Column("referenceSubstanceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubstance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubstance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubstance = new TableInfo("Substance", _columnsSubstance, _foreignKeysSubstance, _indicesSubstance);
        final TableInfo _existingSubstance = TableInfo.read(_db, "Substance");
        if (! _infoSubstance.equals(_existingSubstance)) {
          return new RoomOpenHelper.ValidationResult(false, "Substance(com.jalvenor.melchemistry.data.model.reagent.Substance).\n"
                  + " Expected:\n" + _infoSubstance + "\n"
                  + " Found:\n" + _existingSubstance);
        }
        // Eleven Reagent columns. The empty foreign key set below must agree with the CREATE TABLE
        // statement, which links substanceId to nothing.
        final HashMap<String, TableInfo.Column> _columnsReagent = new HashMap<String, TableInfo.Column>(11);
        _columnsReagent.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("commonName", new TableInfo.Column("commonName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("substanceId", new TableInfo.Column("substanceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("melCode", new TableInfo.Column("melCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("bottlePhoto", new TableInfo.Column("bottlePhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("reagentPhoto", new TableInfo.Column("reagentPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("concentration", new TableInfo.Column("concentration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("molecularStructure", new TableInfo.Column("molecularStructure", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReagent.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReagent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReagent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReagent = new TableInfo("Reagent", _columnsReagent, _foreignKeysReagent, _indicesReagent);
        final TableInfo _existingReagent = TableInfo.read(_db, "Reagent");
        if (! _infoReagent.equals(_existingReagent)) {
          return new RoomOpenHelper.ValidationResult(false, "Reagent(com.jalvenor.melchemistry.data.model.reagent.Reagent).\n"
                  + " Expected:\n" + _infoReagent + "\n"
                  + " Found:\n" + _existingReagent);
        }
        // Six Box columns, where productId and title are required.
        final HashMap<String, TableInfo.Column> _columnsBox = new HashMap<String, TableInfo.Column>(6);
        _columnsBox.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("titlePreparedForSearch", new TableInfo.Column("titlePreparedForSearch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBox = new TableInfo("Box", _columnsBox, _foreignKeysBox, _indicesBox);
        final TableInfo _existingBox = TableInfo.read(_db, "Box");
        if (! _infoBox.equals(_existingBox)) {
          return new RoomOpenHelper.ValidationResult(false, "Box(com.jalvenor.melchemistry.data.model.box.Box).\n"
                  + " Expected:\n" + _infoBox + "\n"
                  + " Found:\n" + _existingBox);
        }
        // key carries primary key position 1 because it alone forms the Preference primary key.
        // updated is required and etag may be NULL.
        final HashMap<String, TableInfo.Column> _columnsPreference = new HashMap<String, TableInfo.Column>(3);
        _columnsPreference.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreference.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreference.put("updated", new TableInfo.Column("updated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreference = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreference = new TableInfo("Preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
        final TableInfo _existingPreference = TableInfo.read(_db, "Preference");
        if (! _infoPreference.equals(_existingPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "Preference(com.jalvenor.melchemistry.data.local.Preference).\n"
                  + " Expected:\n" + _infoPreference + "\n"
                  + " Found:\n" + _existingPreference);
        }
        // publicId is the only key column. Every other Profile column except photoUploads is NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(8);
        _columnsProfile.put("publicId", new TableInfo.Column("publicId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("contacts", new TableInfo.Column("contacts", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("subscriptions", new TableInfo.Column("subscriptions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("boxes", new TableInfo.Column("boxes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("experiments", new TableInfo.Column("experiments", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("orders", new TableInfo.Column("orders", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("photoUploads", new TableInfo.Column("photoUploads", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfile = new TableInfo("Profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final TableInfo _existingProfile = TableInfo.read(_db, "Profile");
        if (! _infoProfile.equals(_existingProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "Profile(com.jalvenor.melchemistry.data.auth.Profile).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
        // NewsItem has nine columns. relatedExperiments, videoUrl and imageUrl may be NULL, while
        // contentType and description are required.
        final HashMap<String, TableInfo.Column> _columnsNewsItem = new HashMap<String, TableInfo.Column>(9);
        _columnsNewsItem.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("relatedExperiments", new TableInfo.Column("relatedExperiments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsItem = new TableInfo("NewsItem", _columnsNewsItem, _foreignKeysNewsItem, _indicesNewsItem);
        final TableInfo _existingNewsItem = TableInfo.read(_db, "NewsItem");
        if (! _infoNewsItem.equals(_existingNewsItem)) {
          return new RoomOpenHelper.ValidationResult(false, "NewsItem(com.jalvenor.melchemistry.data.model.news.NewsItem).\n"
                  + " Expected:\n" + _infoNewsItem + "\n"
                  + " Found:\n" + _existingNewsItem);
        }
        // Reached only when all seven tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f25d559ce3168e682a8997d2e1590b62", "c99cd4f4c1f01d9f4b0032b793b27855");
    // The context, file name and the RoomOpenHelper callback built above are passed to the helper.
    // With a null name, SupportSQLiteOpenHelper opens an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the database configuration, so the choice made when the database is
    // built decides which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches all seven data tables so observers of any of them can be told about
  // changes. Both maps are empty because the schema has no shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Experiment","Substance","Reagent","Box","Preference","Profile","NewsItem");
  }

  // Empties every data table but keeps the tables and room_master_table, so the stored schema
  // identity survives.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven DELETE statements share one transaction, so either every table is emptied or, if
      // one statement throws, none of the deletes is kept.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Experiment`");
      _db.execSQL("DELETE FROM `Substance`");
      _db.execSQL("DELETE FROM `Reagent`");
      _db.execSQL("DELETE FROM `Box`");
      _db.execSQL("DELETE FROM `Preference`");
      _db.execSQL("DELETE FROM `Profile`");
      _db.execSQL("DELETE FROM `NewsItem`");
      super.setTransactionSuccessful();
    } finally {
      // This block runs even when a DELETE throws. endTransaction rolls back unless
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file. The result cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller wrapped this call in an outer
      // transaction, that transaction is still open after endTransaction, so the file is not
      // compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Each DAO maps to an empty list, meaning none of them needs a provided type converter instance
  // that the builder would have to supply.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SubstanceDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ExperimentDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BoxDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PreferenceDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ProfileDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ReagentDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NewsDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // Empty, so no AutoMigrationSpec instances need to be supplied for this schema.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are declared, which fits schema version 1 given to the Delegate. Any
  // migration therefore has to be registered on the builder.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked lazy creation. The first read skips the lock once the DAO exists. The second
  // check inside the lock stops two racing threads from each building an instance, so both get the
  // same one. The lock is this database object and is shared by all seven getters, so building one
  // DAO briefly blocks the first call to another.
  @Override
  public SubstanceDao substances() {
    if (_substanceDao != null) {
      return _substanceDao;
    } else {
      synchronized(this) {
        if(_substanceDao == null) {
          _substanceDao = new SubstanceDao_Impl(this);
        }
        return _substanceDao;
      }
    }
  }

  // Same pattern as substances(), giving one ExperimentDao per database object.
  @Override
  public ExperimentDao experiments() {
    if (_experimentDao != null) {
      return _experimentDao;
    } else {
      synchronized(this) {
        if(_experimentDao == null) {
          _experimentDao = new ExperimentDao_Impl(this);
        }
        return _experimentDao;
      }
    }
  }

  // Same double-checked creation, giving one BoxDao per database object.
  @Override
  public BoxDao boxes() {
    if (_boxDao != null) {
      return _boxDao;
    } else {
      synchronized(this) {
        if(_boxDao == null) {
          _boxDao = new BoxDao_Impl(this);
        }
        return _boxDao;
      }
    }
  }

  // Same double-checked creation, giving one PreferenceDao per database object.
  @Override
  public PreferenceDao preferences() {
    if (_preferenceDao != null) {
      return _preferenceDao;
    } else {
      synchronized(this) {
        if(_preferenceDao == null) {
          _preferenceDao = new PreferenceDao_Impl(this);
        }
        return _preferenceDao;
      }
    }
  }

  // Same double-checked creation, giving one ProfileDao per database object.
  @Override
  public ProfileDao profile() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  // Same double-checked creation, giving one ReagentDao per database object.
  @Override
  public ReagentDao reagents() {
    if (_reagentDao != null) {
      return _reagentDao;
    } else {
      synchronized(this) {
        if(_reagentDao == null) {
          _reagentDao = new ReagentDao_Impl(this);
        }
        return _reagentDao;
      }
    }
  }

  // Same double-checked creation, giving one NewsDao per database object.
  @Override
  public NewsDao news() {
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }
}
