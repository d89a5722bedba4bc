/*
 * Persists and reads chat message rows in the ChatMessages table through a Room database handle,
 * turning each ChatMessages object into statement parameters and each cursor row back into an
 * object. The constructor builds every reusable insert, update, delete and bulk-delete statement
 * once, and all of them share the single __db held by the instance. Writes open a transaction,
 * mark it successful and end it in a finally block, so a failure rolls the work back. Reads map
 * the same seventeen columns in a fixed order, and findAll instead returns LiveData that re-runs
 * its query whenever the table changes.
 */
package com.tallevo.Messages.qb_msgs.db_msg;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ChatMessageDao_Impl implements ChatMessageDao {
  /**
   * Database all statements, queries and transactions here run against; findAll also uses its
   * invalidation tracker to watch the table.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by save and saveAll; binds all seventeen columns of a
   * message.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessages;

  /**
   * Used by delete; it binds only the primary key, so every other field of the passed message is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChatMessages;

  /**
   * Used by update; binds every column and then the id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatMessages;

  /**
   * Each shared statement is compiled at most once and handed out by acquire; the caller must pass
   * it back to release so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClearAllMsgByDialogId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgById;

  /**
   * Its SQL text is the same as the one behind __preparedStmtOfClearAllMsgByDialogId; each of the
   * two has its own statement to acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMsgByDialogId;

  /**
   * Only wires up statement objects; no SQL runs until a DAO method is called.
   */
  public ChatMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessages = new EntityInsertionAdapter<ChatMessages>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved message with id 0 is inserted without
        // an explicit key value; OR REPLACE means a message whose id matches an existing row
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `ChatMessages`(`id`,`msgId`,`qbdialogId`,`dateSent`,`body`,`read`,`readIds`,`deliveredIds`,`recipientId`,`senderId`,`markable`,`delayed`,`properties`,`attachments`,`saveToHistory`,`complexProperties`,`msgStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessages value) {
        // Parameter positions must match the column order in the INSERT text above; shifting one
        // index would write every later field into the wrong column.
        stmt.bindLong(1, value.getId());
        // Nullable fields bind NULL explicitly when the getter returns null, so a reused statement
        // never keeps a value left over from an earlier message.
        if (value.getMsgId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsgId());
        }
        if (value.getQbdialogId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQbdialogId());
        }
        // dateSent is read as a primitive long and always bound, so it has no null case.
        stmt.bindLong(4, value.getDateSent());
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getRead() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRead());
        }
        if (value.getReadIds() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReadIds());
        }
        if (value.getDeliveredIds() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeliveredIds());
        }
        if (value.getRecipientId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRecipientId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSenderId());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below treat any non-zero value as true.
        _tmp = value.isMarkable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDelayed() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        if (value.getProperties() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProperties());
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAttachments());
        }
        final int _tmp_2;
        _tmp_2 = value.isSaveToHistory() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        if (value.getComplexProperties() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getComplexProperties());
        }
        if (value.getMsgStatus() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMsgStatus());
        }
      }
    };
    this.__deletionAdapterOfChatMessages = new EntityDeletionOrUpdateAdapter<ChatMessages>(__db) {
      @Override
      public String createQuery() {
        // A message whose id has no row deletes nothing and throws no error.
        return "DELETE FROM `ChatMessages` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessages value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChatMessages = new EntityDeletionOrUpdateAdapter<ChatMessages>(__db) {
      @Override
      public String createQuery() {
        // The id column appears twice: parameter 1 sets it and parameter 18 finds the row, so the
        // key written equals the key matched as long as the object's id is unchanged.
        return "UPDATE OR ABORT `ChatMessages` SET `id` = ?,`msgId` = ?,`qbdialogId` = ?,`dateSent` = ?,`body` = ?,`read` = ?,`readIds` = ?,`deliveredIds` = ?,`recipientId` = ?,`senderId` = ?,`markable` = ?,`delayed` = ?,`properties` = ?,`attachments` = ?,`saveToHistory` = ?,`complexProperties` = ?,`msgStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessages value) {
        // Bind order mirrors the insertion adapter for parameters 1 to 17, so a column change must
        // be made in both places.
        stmt.bindLong(1, value.getId());
        if (value.getMsgId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsgId());
        }
        if (value.getQbdialogId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQbdialogId());
        }
        stmt.bindLong(4, value.getDateSent());
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getRead() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRead());
        }
        if (value.getReadIds() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReadIds());
        }
        if (value.getDeliveredIds() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeliveredIds());
        }
        if (value.getRecipientId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRecipientId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSenderId());
        }
        final int _tmp;
        _tmp = value.isMarkable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDelayed() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        if (value.getProperties() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProperties());
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAttachments());
        }
        final int _tmp_2;
        _tmp_2 = value.isSaveToHistory() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        if (value.getComplexProperties() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getComplexProperties());
        }
        if (value.getMsgStatus() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMsgStatus());
        }
        // Parameter 18 selects the row to change; a message with no matching id updates nothing.
        stmt.bindLong(18, value.getId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every stored message is removed.
        final String _query = "DELETE FROM ChatMessages";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllMsgByDialogId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every message of one qbdialogId; the trailing space in the SQL has no effect.
        final String _query = "DELETE FROM ChatMessages WHERE qbdialogId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMsgById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on msgId, not on the id primary key, so all rows that share the given msgId are
        // removed.
        final String _query = "DELETE FROM ChatMessages WHERE msgId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMsgByDialogId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same filter as the statement built for clearAllMsgByDialogId.
        final String _query = "DELETE FROM ChatMessages WHERE qbdialogId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(final List<ChatMessages> messages) {
    // All rows go into one transaction, so a failure partway leaves none of the list stored.
    __db.beginTransaction();
    try {
      // Each element runs the INSERT OR REPLACE statement, so duplicates within the list or
      // against stored rows end with the last written values.
      __insertionAdapterOfChatMessages.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long save(final ChatMessages messages) {
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row; for a message saved with id 0 this is the
      // key the database chose.
      long _result = __insertionAdapterOfChatMessages.insertAndReturnId(messages);
      __db.setTransactionSuccessful();
      // The result is returned after the success mark; the finally block still ends the
      // transaction, which commits it.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChatMessages messages) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE with the message's id; the row count it gives back is not returned
      // to the caller.
      __deletionAdapterOfChatMessages.handle(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChatMessages messages) {
    __db.beginTransaction();
    try {
      // Runs UPDATE OR ABORT, so a constraint violation aborts the statement and the exception
      // skips setTransactionSuccessful, rolling the transaction back.
      __updateAdapterOfChatMessages.handle(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE; the number of removed rows it yields is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void clearAllMsgByDialogId(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllMsgByDialogId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds SQL NULL, and since qbdialogId = NULL is never true in SQL, a null id
      // deletes nothing.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Runs inside the transaction opened above, so the delete commits only if it completes
      // without throwing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllMsgByDialogId.release(_stmt);
    }
  }

  @Override
  public void deleteMsgById(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMsgById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // As with the dialog filters, a null id matches no row, so nothing is removed.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMsgById.release(_stmt);
    }
  }

  @Override
  public void deleteAllMsgByDialogId(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMsgByDialogId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL and deletes no rows.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMsgByDialogId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ChatMessages>> findAll() {
    // No ORDER BY, so rows arrive in whatever order SQLite returns them; callers that need an
    // order must sort the list.
    final String _sql = "SELECT * FROM  ChatMessages";
    // The query takes zero parameters; it is acquired once here and reused on each re-run of the
    // callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the ChatMessages table and calls the Callable again after any change to
    // that table, delivering a fresh full list to observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ChatMessages"}, new Callable<List<ChatMessages>>() {
      @Override
      public List<ChatMessages> call() throws Exception {
        // Each run opens a new cursor on the shared statement and closes it in finally, so no
        // cursor outlives one delivery.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // getColumnIndexOrThrow fails with an exception if a column is absent, so a schema
          // without any of these seventeen names breaks every read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfQbdialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "qbdialogId");
          final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSent");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfReadIds = CursorUtil.getColumnIndexOrThrow(_cursor, "readIds");
          final int _cursorIndexOfDeliveredIds = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredIds");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfMarkable = CursorUtil.getColumnIndexOrThrow(_cursor, "markable");
          final int _cursorIndexOfDelayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delayed");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
          final int _cursorIndexOfSaveToHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "saveToHistory");
          final int _cursorIndexOfComplexProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "complexProperties");
          final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
          // getCount sizes the list up front; an empty table yields an empty list, never null.
          final List<ChatMessages> _result = new ArrayList<ChatMessages>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatMessages _item;
            _item = new ChatMessages();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setMsgId(_cursor.getString(_cursorIndexOfMsgId));
            _item.setQbdialogId(_cursor.getString(_cursorIndexOfQbdialogId));
            _item.setDateSent(_cursor.getLong(_cursorIndexOfDateSent));
            _item.setBody(_cursor.getString(_cursorIndexOfBody));
            // read, recipientId and senderId are nullable Integers, so isNull is checked first; a
            // plain getInt would turn a stored NULL into 0.
            final Integer _tmpRead;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmpRead = null;
            } else {
              _tmpRead = _cursor.getInt(_cursorIndexOfRead);
            }
            _item.setRead(_tmpRead);
            _item.setReadIds(_cursor.getString(_cursorIndexOfReadIds));
            _item.setDeliveredIds(_cursor.getString(_cursorIndexOfDeliveredIds));
            final Integer _tmpRecipientId;
            if (_cursor.isNull(_cursorIndexOfRecipientId)) {
              _tmpRecipientId = null;
            } else {
              _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
            }
            _item.setRecipientId(_tmpRecipientId);
            final Integer _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            }
            _item.setSenderId(_tmpSenderId);
            final boolean _tmpMarkable;
            // Stored flags decode as value != 0, so 1 reads as true and 0 as false.
            _tmpMarkable = _cursor.getInt(_cursorIndexOfMarkable) != 0;
            _item.setMarkable(_tmpMarkable);
            final boolean _tmpDelayed;
            _tmpDelayed = _cursor.getInt(_cursorIndexOfDelayed) != 0;
            _item.setDelayed(_tmpDelayed);
            _item.setProperties(_cursor.getString(_cursorIndexOfProperties));
            _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
            final boolean _tmpSaveToHistory;
            _tmpSaveToHistory = _cursor.getInt(_cursorIndexOfSaveToHistory) != 0;
            _item.setSaveToHistory(_tmpSaveToHistory);
            _item.setComplexProperties(_cursor.getString(_cursorIndexOfComplexProperties));
            _item.setMsgStatus(_cursor.getString(_cursorIndexOfMsgStatus));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the Callable itself is finalized, because the LiveData
      // may need it for every later re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ChatMessages> getAllMsgWithDialogId(final String id) {
    // Returns at most 30 rows of one dialog, highest id first; LIMIT 0, 30 means skip none and
    // take thirty.
    final String _sql = "SELECT * FROM ChatMessages WHERE qbdialogId = ?  ORDER BY id DESC LIMIT 0, 30";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The read runs inside a transaction; the cursor is closed and the statement released before
    // the transaction ends in the outer finally.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
        final int _cursorIndexOfQbdialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "qbdialogId");
        final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSent");
        final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
        final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
        final int _cursorIndexOfReadIds = CursorUtil.getColumnIndexOrThrow(_cursor, "readIds");
        final int _cursorIndexOfDeliveredIds = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredIds");
        final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
        final int _cursorIndexOfMarkable = CursorUtil.getColumnIndexOrThrow(_cursor, "markable");
        final int _cursorIndexOfDelayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delayed");
        final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfSaveToHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "saveToHistory");
        final int _cursorIndexOfComplexProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "complexProperties");
        final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
        final List<ChatMessages> _result = new ArrayList<ChatMessages>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ChatMessages _item;
          _item = new ChatMessages();
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setMsgId(_cursor.getString(_cursorIndexOfMsgId));
          _item.setQbdialogId(_cursor.getString(_cursorIndexOfQbdialogId));
          _item.setDateSent(_cursor.getLong(_cursorIndexOfDateSent));
          _item.setBody(_cursor.getString(_cursorIndexOfBody));
          final Integer _tmpRead;
          if (_cursor.isNull(_cursorIndexOfRead)) {
            _tmpRead = null;
          } else {
            _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          }
          _item.setRead(_tmpRead);
          _item.setReadIds(_cursor.getString(_cursorIndexOfReadIds));
          _item.setDeliveredIds(_cursor.getString(_cursorIndexOfDeliveredIds));
          final Integer _tmpRecipientId;
          if (_cursor.isNull(_cursorIndexOfRecipientId)) {
            _tmpRecipientId = null;
          } else {
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
          }
          _item.setRecipientId(_tmpRecipientId);
          final Integer _tmpSenderId;
          if (_cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
          }
          _item.setSenderId(_tmpSenderId);
          final boolean _tmpMarkable;
          _tmpMarkable = _cursor.getInt(_cursorIndexOfMarkable) != 0;
          _item.setMarkable(_tmpMarkable);
          final boolean _tmpDelayed;
          _tmpDelayed = _cursor.getInt(_cursorIndexOfDelayed) != 0;
          _item.setDelayed(_tmpDelayed);
          _item.setProperties(_cursor.getString(_cursorIndexOfProperties));
          _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
          final boolean _tmpSaveToHistory;
          _tmpSaveToHistory = _cursor.getInt(_cursorIndexOfSaveToHistory) != 0;
          _item.setSaveToHistory(_tmpSaveToHistory);
          _item.setComplexProperties(_cursor.getString(_cursorIndexOfComplexProperties));
          _item.setMsgStatus(_cursor.getString(_cursorIndexOfMsgStatus));
          _result.add(_item);
        }
        // Marking success before returning lets the outer finally end the transaction normally
        // instead of rolling it back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Releasing returns the query object to its pool; it must not be touched after this point.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChatMessages> getAllMsgWithDialogId(final String id, final long dateSent) {
    // Pages backward by time: with dateSent 1000, only rows whose dateSent is 999 or less qualify,
    // and the thirty with the highest id are returned; ordering stays by id, not by dateSent.
    final String _sql = "SELECT * FROM ChatMessages WHERE qbdialogId = ? AND dateSent < ? ORDER BY id DESC LIMIT 0, 30";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    // The cutoff is bound as a long at position 2 and has no null case.
    _statement.bindLong(_argIndex, dateSent);
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
        final int _cursorIndexOfQbdialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "qbdialogId");
        final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSent");
        final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
        final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
        final int _cursorIndexOfReadIds = CursorUtil.getColumnIndexOrThrow(_cursor, "readIds");
        final int _cursorIndexOfDeliveredIds = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredIds");
        final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
        final int _cursorIndexOfMarkable = CursorUtil.getColumnIndexOrThrow(_cursor, "markable");
        final int _cursorIndexOfDelayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delayed");
        final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfSaveToHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "saveToHistory");
        final int _cursorIndexOfComplexProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "complexProperties");
        final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
        final List<ChatMessages> _result = new ArrayList<ChatMessages>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ChatMessages _item;
          _item = new ChatMessages();
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setMsgId(_cursor.getString(_cursorIndexOfMsgId));
          _item.setQbdialogId(_cursor.getString(_cursorIndexOfQbdialogId));
          _item.setDateSent(_cursor.getLong(_cursorIndexOfDateSent));
          _item.setBody(_cursor.getString(_cursorIndexOfBody));
          final Integer _tmpRead;
          if (_cursor.isNull(_cursorIndexOfRead)) {
            _tmpRead = null;
          } else {
            _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          }
          _item.setRead(_tmpRead);
          _item.setReadIds(_cursor.getString(_cursorIndexOfReadIds));
          _item.setDeliveredIds(_cursor.getString(_cursorIndexOfDeliveredIds));
          final Integer _tmpRecipientId;
          if (_cursor.isNull(_cursorIndexOfRecipientId)) {
            _tmpRecipientId = null;
          } else {
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
          }
          _item.setRecipientId(_tmpRecipientId);
          final Integer _tmpSenderId;
          if (_cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
          }
          _item.setSenderId(_tmpSenderId);
          final boolean _tmpMarkable;
          _tmpMarkable = _cursor.getInt(_cursorIndexOfMarkable) != 0;
          _item.setMarkable(_tmpMarkable);
          final boolean _tmpDelayed;
          _tmpDelayed = _cursor.getInt(_cursorIndexOfDelayed) != 0;
          _item.setDelayed(_tmpDelayed);
          _item.setProperties(_cursor.getString(_cursorIndexOfProperties));
          _item.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
          final boolean _tmpSaveToHistory;
          _tmpSaveToHistory = _cursor.getInt(_cursorIndexOfSaveToHistory) != 0;
          _item.setSaveToHistory(_tmpSaveToHistory);
          _item.setComplexProperties(_cursor.getString(_cursorIndexOfComplexProperties));
          _item.setMsgStatus(_cursor.getString(_cursorIndexOfMsgStatus));
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChatMessages findMsgById(final String id) {
    // LIMIT 1 keeps only the first matching row if several rows share the same msgId.
    final String _sql = "SELECT * FROM ChatMessages WHERE msgId = ? LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
        final int _cursorIndexOfQbdialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "qbdialogId");
        final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSent");
        final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
        final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
        final int _cursorIndexOfReadIds = CursorUtil.getColumnIndexOrThrow(_cursor, "readIds");
        final int _cursorIndexOfDeliveredIds = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredIds");
        final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
        final int _cursorIndexOfMarkable = CursorUtil.getColumnIndexOrThrow(_cursor, "markable");
        final int _cursorIndexOfDelayed = CursorUtil.getColumnIndexOrThrow(_cursor, "delayed");
        final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfSaveToHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "saveToHistory");
        final int _cursorIndexOfComplexProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "complexProperties");
        final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msgStatus");
        final ChatMessages _result;
        // moveToFirst is false when no row matched, and the method then returns null instead of an
        // empty object.
        if(_cursor.moveToFirst()) {
          _result = new ChatMessages();
          _result.setId(_cursor.getLong(_cursorIndexOfId));
          _result.setMsgId(_cursor.getString(_cursorIndexOfMsgId));
          _result.setQbdialogId(_cursor.getString(_cursorIndexOfQbdialogId));
          _result.setDateSent(_cursor.getLong(_cursorIndexOfDateSent));
          _result.setBody(_cursor.getString(_cursorIndexOfBody));
          final Integer _tmpRead;
          if (_cursor.isNull(_cursorIndexOfRead)) {
            _tmpRead = null;
          } else {
            _tmpRead = _cursor.getInt(_cursorIndexOfRead);
          }
          _result.setRead(_tmpRead);
          _result.setReadIds(_cursor.getString(_cursorIndexOfReadIds));
          _result.setDeliveredIds(_cursor.getString(_cursorIndexOfDeliveredIds));
          final Integer _tmpRecipientId;
          if (_cursor.isNull(_cursorIndexOfRecipientId)) {
            _tmpRecipientId = null;
          } else {
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
          }
          _result.setRecipientId(_tmpRecipientId);
          final Integer _tmpSenderId;
          if (_cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
          }
          _result.setSenderId(_tmpSenderId);
          final boolean _tmpMarkable;
          _tmpMarkable = _cursor.getInt(_cursorIndexOfMarkable) != 0;
          _result.setMarkable(_tmpMarkable);
          final boolean _tmpDelayed;
          _tmpDelayed = _cursor.getInt(_cursorIndexOfDelayed) != 0;
          _result.setDelayed(_tmpDelayed);
          _result.setProperties(_cursor.getString(_cursorIndexOfProperties));
          _result.setAttachments(_cursor.getString(_cursorIndexOfAttachments));
          final boolean _tmpSaveToHistory;
          _tmpSaveToHistory = _cursor.getInt(_cursorIndexOfSaveToHistory) != 0;
          _result.setSaveToHistory(_tmpSaveToHistory);
          _result.setComplexProperties(_cursor.getString(_cursorIndexOfComplexProperties));
          _result.setMsgStatus(_cursor.getString(_cursorIndexOfMsgStatus));
        } else {
          _result = null;
        }
        // Success is marked on both the found and not-found paths, so a miss is not a failure.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getMessagesCount(final String id) {
    // COUNT(msgId) counts only rows of the dialog whose msgId is not NULL; a dialog with 5 rows,
    // one of them missing msgId, gives 4.
    final String _sql = "SELECT COUNT (msgId) FROM ChatMessages WHERE qbdialogId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Unlike the list reads, this single aggregate query runs without a transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // An aggregate query always returns one row, so moveToFirst normally succeeds; a dialog with
      // no rows yields 0 from COUNT itself.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMessages> getAllAttachmentsMsg(final SupportSQLiteQuery sql) {
    // Runs whatever query the caller built, so the selected columns and their order are not known
    // here; rows are mapped by column name through the tolerant converter below.
    final Cursor _cursor = DBUtil.query(__db, sql, false);
    try {
      // The cursor is closed in finally, but the caller's query object is not released here.
      final List<ChatMessages> _result = new ArrayList<ChatMessages>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessages _item;
        // Each row gets its own fresh ChatMessages object from the converter.
        _item = __entityCursorConverter_comTallevoMessagesQbMsgsDbMsgChatMessages(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps the current cursor row to a ChatMessages, filling only fields whose column exists in the
   * cursor; fields of a column that is absent keep the values a new ChatMessages starts with.
   */
  private ChatMessages __entityCursorConverter_comTallevoMessagesQbMsgsDbMsgChatMessages(
      Cursor cursor) {
    // getColumnIndex returns -1 for a missing column instead of throwing, which lets a query that
    // selects only some columns still be mapped.
    final int columnIndexOfId = cursor.getColumnIndex("id");
    final int columnIndexOfMsgId = cursor.getColumnIndex("msgId");
    final int columnIndexOfQbdialogId = cursor.getColumnIndex("qbdialogId");
    final int columnIndexOfDateSent = cursor.getColumnIndex("dateSent");
    final int columnIndexOfBody = cursor.getColumnIndex("body");
    final int columnIndexOfRead = cursor.getColumnIndex("read");
    final int columnIndexOfReadIds = cursor.getColumnIndex("readIds");
    final int columnIndexOfDeliveredIds = cursor.getColumnIndex("deliveredIds");
    final int columnIndexOfRecipientId = cursor.getColumnIndex("recipientId");
    final int columnIndexOfSenderId = cursor.getColumnIndex("senderId");
    final int columnIndexOfMarkable = cursor.getColumnIndex("markable");
    final int columnIndexOfDelayed = cursor.getColumnIndex("delayed");
    final int columnIndexOfProperties = cursor.getColumnIndex("properties");
    final int columnIndexOfAttachments = cursor.getColumnIndex("attachments");
    final int columnIndexOfSaveToHistory = cursor.getColumnIndex("saveToHistory");
    final int columnIndexOfComplexProperties = cursor.getColumnIndex("complexProperties");
    final int columnIndexOfMsgStatus = cursor.getColumnIndex("msgStatus");

    final ChatMessages item = new ChatMessages();
    // Each field is set only when its index is not -1; reading at index -1 would fail.
    if (columnIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(columnIndexOfId);
      item.setId(_tmpId);
    }

    if (columnIndexOfMsgId != -1) {
      final String _tmpMsgId;
      _tmpMsgId = cursor.getString(columnIndexOfMsgId);
      item.setMsgId(_tmpMsgId);
    }

    if (columnIndexOfQbdialogId != -1) {
      final String _tmpQbdialogId;
      _tmpQbdialogId = cursor.getString(columnIndexOfQbdialogId);
      item.setQbdialogId(_tmpQbdialogId);
    }

    if (columnIndexOfDateSent != -1) {
      final long _tmpDateSent;
      _tmpDateSent = cursor.getLong(columnIndexOfDateSent);
      item.setDateSent(_tmpDateSent);
    }

    if (columnIndexOfBody != -1) {
      final String _tmpBody;
      _tmpBody = cursor.getString(columnIndexOfBody);
      item.setBody(_tmpBody);
    }

    // Nullable integer columns keep the isNull check, so a stored NULL stays null rather than
    // becoming 0.
    if (columnIndexOfRead != -1) {
      final Integer _tmpRead;
      if (cursor.isNull(columnIndexOfRead)) {
        _tmpRead = null;
      } else {
        _tmpRead = cursor.getInt(columnIndexOfRead);
      }
      item.setRead(_tmpRead);
    }

    if (columnIndexOfReadIds != -1) {
      final String _tmpReadIds;
      _tmpReadIds = cursor.getString(columnIndexOfReadIds);
      item.setReadIds(_tmpReadIds);
    }

    if (columnIndexOfDeliveredIds != -1) {
      final String _tmpDeliveredIds;
      _tmpDeliveredIds = cursor.getString(columnIndexOfDeliveredIds);
      item.setDeliveredIds(_tmpDeliveredIds);
    }

    if (columnIndexOfRecipientId != -1) {
      final Integer _tmpRecipientId;
      if (cursor.isNull(columnIndexOfRecipientId)) {
        _tmpRecipientId = null;
      } else {
        _tmpRecipientId = cursor.getInt(columnIndexOfRecipientId);
      }
      item.setRecipientId(_tmpRecipientId);
    }

    if (columnIndexOfSenderId != -1) {
      final Integer _tmpSenderId;
      if (cursor.isNull(columnIndexOfSenderId)) {
        _tmpSenderId = null;
      } else {
        _tmpSenderId = cursor.getInt(columnIndexOfSenderId);
      }
      item.setSenderId(_tmpSenderId);
    }

    // Flags use the same non-zero-is-true rule as the fixed-column readers.
    if (columnIndexOfMarkable != -1) {
      final boolean _tmpMarkable;
      _tmpMarkable = cursor.getInt(columnIndexOfMarkable) != 0;
      item.setMarkable(_tmpMarkable);
    }

    if (columnIndexOfDelayed != -1) {
      final boolean _tmpDelayed;
      _tmpDelayed = cursor.getInt(columnIndexOfDelayed) != 0;
      item.setDelayed(_tmpDelayed);
    }

    if (columnIndexOfProperties != -1) {
      final String _tmpProperties;
      _tmpProperties = cursor.getString(columnIndexOfProperties);
      item.setProperties(_tmpProperties);
    }

    if (columnIndexOfAttachments != -1) {
      final String _tmpAttachments;
      _tmpAttachments = cursor.getString(columnIndexOfAttachments);
      item.setAttachments(_tmpAttachments);
    }

    if (columnIndexOfSaveToHistory != -1) {
      final boolean _tmpSaveToHistory;
      _tmpSaveToHistory = cursor.getInt(columnIndexOfSaveToHistory) != 0;
      item.setSaveToHistory(_tmpSaveToHistory);
    }

    if (columnIndexOfComplexProperties != -1) {
      final String _tmpComplexProperties;
      _tmpComplexProperties = cursor.getString(columnIndexOfComplexProperties);
      item.setComplexProperties(_tmpComplexProperties);
    }

    if (columnIndexOfMsgStatus != -1) {
      final String _tmpMsgStatus;
      _tmpMsgStatus = cursor.getString(columnIndexOfMsgStatus);
      item.setMsgStatus(_tmpMsgStatus);
    }

    // Never returns null; a cursor with none of these columns gives a message with only default
    // values.
    return item;
  }
}
