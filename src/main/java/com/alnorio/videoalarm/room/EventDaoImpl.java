/*
 * Implements EventDao over the events table by pairing three statement adapters with hand-written
 * read methods. The constructor builds insertion, deletion and update adapters, each holding an
 * SQL string and a bind method that maps EventModel fields onto its placeholders. insert, delete
 * and update each wrap the matching adapter in a transaction. The three reads each take a pooled
 * RoomSQLiteQuery, run it, copy cursor rows into new EventModel objects through their setters, and
 * close the cursor and release the statement in finally. Writers and readers share the same column
 * set and the 0/1 encoding of isOn.
 */
package com.alnorio.videoalarm.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EventDaoImpl implements EventDao {
  /**
   * Database that every statement and transaction runs against; it is the same instance each
   * adapter is built with.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEventModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventModel;

  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites an existing row with the same eventId instead of failing, so
    // insert also works as an upsert.
    this.__insertionAdapterOfEventModel = new EntityInsertionAdapter<EventModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `events`(`eventId`,`description`,`days`,`path`,`eventTime`,`isOn`,`repeat`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventModel value) {
        // Placeholder numbers follow the query's column list: 1 eventId, 2 description, 3 days, 4
        // path, 5 eventTime, 6 isOn, 7 repeat, 8 createdAt. A null eventId or path is bound as
        // NULL, which the table's NOT NULL constraint does not accept.
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getDays() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDays());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getEventTime());
        final int _tmp;
        // SQLite has no boolean type, so isOn is stored as 1 for true and 0 for false.
        _tmp = value.isOn() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getRepeat());
        stmt.bindLong(8, value.getCreatedAt());
      }
    };
    // Deletes by primary key alone; the model's other fields are ignored, and an eventId that
    // matches no row deletes nothing.
    this.__deletionAdapterOfEventModel = new EntityDeletionOrUpdateAdapter<EventModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `events` WHERE `eventId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventModel value) {
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
      }
    };
    this.__updateAdapterOfEventModel = new EntityDeletionOrUpdateAdapter<EventModel>(__db) {
      @Override
      public String createQuery() {
        // eventId appears twice: placeholder 1 sets it and placeholder 9 finds the row. Both come
        // from the same getter, so this update never changes a row's key. An eventId that matches
        // no row updates nothing.
        return "UPDATE OR ABORT `events` SET `eventId` = ?,`description` = ?,`days` = ?,`path` = ?,`eventTime` = ?,`isOn` = ?,`repeat` = ?,`createdAt` = ? WHERE `eventId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventModel value) {
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getDays() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDays());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getEventTime());
        final int _tmp;
        _tmp = value.isOn() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getRepeat());
        stmt.bindLong(8, value.getCreatedAt());
        // Placeholder 9 is the WHERE key and must be the same id bound at placeholder 1.
        if (value.getEventId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEventId());
        }
      }
    };
  }

  @Override
  public EventModel getEventById(String eventId) {
    final String _sql = "Select * from events WHERE eventId=?";
    // The 1 is the number of placeholders in the SQL; the statement comes from a shared pool and
    // must be released after use, as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and eventId=NULL matches no row in SQL, so the method then returns
    // null.
    if (eventId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once, so the column order of SELECT * does not
      // matter; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDays = _cursor.getColumnIndexOrThrow("days");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("eventTime");
      final int _cursorIndexOfIsOn = _cursor.getColumnIndexOrThrow("isOn");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final EventModel _result;
      // Reads only the first row; eventId is the primary key, so at most one row can match, and no
      // row gives null.
      if (_cursor.moveToFirst()) {
        _result = new EventModel();
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        _result.setEventId(_tmpEventId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpDays;
        _tmpDays = _cursor.getString(_cursorIndexOfDays);
        _result.setDays(_tmpDays);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
        final long _tmpEventTime;
        _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
        _result.setEventTime(_tmpEventTime);
        final boolean _tmpIsOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOn);
        // Any nonzero value counts as true, mirroring the 0/1 the adapters write.
        _tmpIsOn = _tmp != 0;
        _result.setOn(_tmpIsOn);
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        _result.setRepeat(_tmpRepeat);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventModel> getAllEvents() {
    // Sorted ascending by createdAt, so events come back in creation-time order; rows with equal
    // createdAt have no defined order.
    final String _sql = "Select * from events order by createdAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDays = _cursor.getColumnIndexOrThrow("days");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("eventTime");
      final int _cursorIndexOfIsOn = _cursor.getColumnIndexOrThrow("isOn");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventModel _item;
        _item = new EventModel();
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDays;
        _tmpDays = _cursor.getString(_cursorIndexOfDays);
        _item.setDays(_tmpDays);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final long _tmpEventTime;
        _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
        _item.setEventTime(_tmpEventTime);
        final boolean _tmpIsOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOn);
        _tmpIsOn = _tmp != 0;
        _item.setOn(_tmpIsOn);
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        _item.setRepeat(_tmpRepeat);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventModel> getEventsByCreatedAt(long createdAt) {
    // Exact match on createdAt; several events may share a value, so a list is returned, empty
    // when none match.
    final String _sql = "Select * from events WHERE createdAt=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, createdAt);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDays = _cursor.getColumnIndexOrThrow("days");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("eventTime");
      final int _cursorIndexOfIsOn = _cursor.getColumnIndexOrThrow("isOn");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      // Several rows or none are possible here, unlike the single-row lookup by id.
      final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventModel _item;
        _item = new EventModel();
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDays;
        _tmpDays = _cursor.getString(_cursorIndexOfDays);
        _item.setDays(_tmpDays);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final long _tmpEventTime;
        _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
        _item.setEventTime(_tmpEventTime);
        final boolean _tmpIsOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOn);
        _tmpIsOn = _tmp != 0;
        _item.setOn(_tmpIsOn);
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        _item.setRepeat(_tmpRepeat);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(EventModel events) {
    // The transaction makes the write atomic: if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventModel.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EventModel events) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE with the model's eventId bound.
      __deletionAdapterOfEventModel.handle(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EventModel events) {
    __db.beginTransaction();
    try {
      // A constraint failure throws before the transaction is marked successful, so endTransaction
      // rolls it back.
      __updateAdapterOfEventModel.handle(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
