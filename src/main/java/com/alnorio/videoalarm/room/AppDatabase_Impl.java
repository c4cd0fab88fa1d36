/*
 * Concrete Room database for the single events table. It builds the SQLite open helper, whose
 * callback creates, drops and validates that table at schema version 1. It registers the table
 * with the invalidation tracker and lazily creates one shared EventDaoImpl. The identity hash
 * handed to RoomOpenHelper lets Room check that the stored schema matches this code.
 */
package com.alnorio.videoalarm.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so a DAO assigned inside the synchronized block is seen by threads that read the
   * field without taking the lock.
   */
  private volatile EventDao _eventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `events`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags must match what validateMigration expects and
        // what EventDaoImpl binds and reads; eventId is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`eventId` TEXT NOT NULL, `description` TEXT, `days` TEXT, `path` TEXT NOT NULL, `eventTime` INTEGER NOT NULL, `isOn` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`eventId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash string that is passed to RoomOpenHelper below; the two
        // must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"aa34e576f2a7a35e8df6bd3162b08020\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the registered callbacks run, so they see an assigned database and an
        // initialized tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // In each TableInfo.Column the boolean is the NOT NULL flag and the last number is the
        // column's position in the primary key; only eventId has 1, and every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(8);
        _columnsEvents.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 1));
        _columnsEvents.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsEvents.put("days", new TableInfo.Column("days", "TEXT", false, 0));
        _columnsEvents.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsEvents.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
        _columnsEvents.put("isOn", new TableInfo.Column("isOn", "INTEGER", true, 0));
        _columnsEvents.put("repeat", new TableInfo.Column("repeat", "INTEGER", true, 0));
        _columnsEvents.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(_db, "events");
        // Any difference from the table on disk aborts the open with an exception that shows the
        // expected and found definitions.
        if (! _infoEvents.equals(_existingEvents)) {
          throw new IllegalStateException("Migration didn't properly handle events(com.alnorio.videoalarm.room.EventModel).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
      }
    }, "aa34e576f2a7a35e8df6bd3162b08020", "0f7e3eba8f2d53d532d89cd12c7dc6f4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registering "events" lets observers be told when rows in that table change.
    return new InvalidationTracker(this, "events");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block on disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `events`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file; VACUUM runs only when no
      // outer transaction is still open, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EventDao eventDao() {
    // The unlocked read serves the common case, and the second check inside the lock keeps two
    // threads from each creating a DAO.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }
}
