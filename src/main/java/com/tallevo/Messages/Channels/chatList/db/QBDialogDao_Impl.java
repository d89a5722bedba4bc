/*
 * Persists chat dialog records in the QBDialog table of a Room database and reads them back as
 * QBDialog objects. The constructor builds three entity adapters (insert, delete, update) and
 * three reusable SQL statements, all tied to the same database. Each write method runs its adapter
 * or statement inside a begin/setSuccessful/end transaction, so a thrown exception rolls the
 * change back. Reads copy cursor columns into QBDialog setters: findAll returns LiveData that
 * re-runs its query whenever the table changes, and findDialogById returns the first match or
 * null. findDialogByOppenetsIds runs a caller-built query through a converter that tolerates
 * missing columns.
 */
package com.tallevo.Messages.Channels.chatList.db;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class QBDialogDao_Impl implements QBDialogDao {
  // Database that every adapter, shared statement and query in this class runs against; it is
  // supplied once through the constructor.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting a dialog that conflicts with an existing row on a unique
  // key overwrites that row instead of failing.
  private final EntityInsertionAdapter<QBDialog> __insertionAdapterOfQBDialog;

  // Matches the row to delete only by dialogId; no other field of the passed object affects which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<QBDialog> __deletionAdapterOfQBDialog;

  // Uses UPDATE OR ABORT and locates the row by dialogId, so it only changes a row that already
  // exists.
  private final EntityDeletionOrUpdateAdapter<QBDialog> __updateAdapterOfQBDialog;

  // Shared statements are acquired and released around each call, so the compiled SQL can be
  // reused instead of being prepared every time.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Its SQL sets unreadMessageCount to 0 for one dialogId and changes no other column.
  private final SharedSQLiteStatement __preparedStmtOfSetUnreadCountAndUpdateTime;

  public QBDialogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQBDialog = new EntityInsertionAdapter<QBDialog>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder indices 1 to 14 used by bind below. Adding or
        // reordering a column means changing both places together, or values land in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `QBDialog`(`dialogId`,`type`,`roomJid`,`title`,`photo`,`modifiedDateLocal`,`customData`,`updatedAt`,`userId`,`recipientId`,`unreadMessageCount`,`lastMsg`,`occupants`,`lastMsgTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QBDialog value) {
        // Reference-typed fields are checked and bound as SQL NULL when absent. type,
        // modifiedDateLocal, updatedAt and lastMsgTime are bound directly with no null check.
        if (value.getDialogId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDialogId());
        }
        stmt.bindLong(2, value.getType());
        if (value.getRoomJid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomJid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoto());
        }
        stmt.bindLong(6, value.getModifiedDateLocal());
        if (value.getCustomData() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCustomData());
        }
        stmt.bindLong(8, value.getUpdatedAt());
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          // userId, recipientId and unreadMessageCount are nullable integers. They are written
          // with bindLong when present and as NULL otherwise, which matches the isNull checks on
          // the read side.
          stmt.bindLong(9, value.getUserId());
        }
        if (value.getRecipientId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRecipientId());
        }
        if (value.getUnreadMessageCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUnreadMessageCount());
        }
        if (value.getLastMsg() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastMsg());
        }
        if (value.getOccupants() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOccupants());
        }
        stmt.bindLong(14, value.getLastMsgTime());
      }
    };
    this.__deletionAdapterOfQBDialog = new EntityDeletionOrUpdateAdapter<QBDialog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `QBDialog` WHERE `dialogId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QBDialog value) {
        if (value.getDialogId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDialogId());
        }
      }
    };
    this.__updateAdapterOfQBDialog = new EntityDeletionOrUpdateAdapter<QBDialog>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats all 14 columns, including dialogId, and the WHERE clause adds a
        // 15th placeholder. Binding therefore needs 15 values, in this order.
        return "UPDATE OR ABORT `QBDialog` SET `dialogId` = ?,`type` = ?,`roomJid` = ?,`title` = ?,`photo` = ?,`modifiedDateLocal` = ?,`customData` = ?,`updatedAt` = ?,`userId` = ?,`recipientId` = ?,`unreadMessageCount` = ?,`lastMsg` = ?,`occupants` = ?,`lastMsgTime` = ? WHERE `dialogId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QBDialog value) {
        if (value.getDialogId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDialogId());
        }
        stmt.bindLong(2, value.getType());
        if (value.getRoomJid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomJid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoto());
        }
        stmt.bindLong(6, value.getModifiedDateLocal());
        if (value.getCustomData() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCustomData());
        }
        stmt.bindLong(8, value.getUpdatedAt());
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getUserId());
        }
        if (value.getRecipientId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRecipientId());
        }
        if (value.getUnreadMessageCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUnreadMessageCount());
        }
        if (value.getLastMsg() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastMsg());
        }
        if (value.getOccupants() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOccupants());
        }
        stmt.bindLong(14, value.getLastMsgTime());
        // Slot 15 is the WHERE key. It takes the same dialogId as slot 1, so the row is found by
        // its current id and that id is written back unchanged.
        if (value.getDialogId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDialogId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QBDialog";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QBDialog WHERE dialogId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUnreadCountAndUpdateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE QBDialog SET unreadMessageCount = 0  WHERE dialogId= ?";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(List<QBDialog> dialogs) {
    // The whole list is inserted in one transaction. If the third of three dialogs throws,
    // setTransactionSuccessful is skipped, and endTransaction rolls back the first two as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQBDialog.insert(dialogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(QBDialog dialogs) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQBDialog.insert(dialogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(QBDialog dialog) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is discarded here. Deleting a dialog
      // whose id is not stored completes without error.
      __deletionAdapterOfQBDialog.handle(dialog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(QBDialog dialog) {
    __db.beginTransaction();
    try {
      // If no stored row has this dialogId, the UPDATE matches nothing and nothing is written.
      // save is the method that creates missing rows.
      __updateAdapterOfQBDialog.handle(dialog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction starts. It is released in finally, after
    // endTransaction, so it returns to the shared slot even when the delete throws.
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
  public void deleteById(String dialogId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL. In SQL, `dialogId = NULL` is never true, so a null argument deletes
      // no rows.
      if (dialogId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, dialogId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void setUnreadCountAndUpdateTime(String dialogID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUnreadCountAndUpdateTime.acquire();
    __db.beginTransaction();
    try {
      // As in deleteById, a null id binds NULL, matches no row, and leaves every unread count
      // unchanged.
      if (dialogID == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, dialogID);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetUnreadCountAndUpdateTime.release(_stmt);
    }
  }

  @Override
  public LiveData<List<QBDialog>> findAll() {
    final String _sql = "SELECT * FROM  QBDialog";
    // The query has no placeholders, so it is acquired with zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the QBDialog table. Each time that table is invalidated by a write,
    // this Callable runs again and observers receive a fresh full list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"QBDialog"}, new Callable<List<QBDialog>>() {
      @Override
      public List<QBDialog> call() throws Exception {
        // The same _statement object is reused on every re-run. For that reason it is not released
        // after each query, only in finalize below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // getColumnIndexOrThrow fails immediately if the result lacks a column. That is
          // acceptable here because SELECT * on QBDialog returns every mapped column.
          final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfModifiedDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDateLocal");
          final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
          final int _cursorIndexOfLastMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsg");
          final int _cursorIndexOfOccupants = CursorUtil.getColumnIndexOrThrow(_cursor, "occupants");
          final int _cursorIndexOfLastMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTime");
          // The list is sized to the cursor's row count. An empty table yields an empty list, not
          // null.
          final List<QBDialog> _result = new ArrayList<QBDialog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QBDialog _item;
            _item = new QBDialog();
            _item.setDialogId(_cursor.getString(_cursorIndexOfDialogId));
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.setRoomJid(_cursor.getString(_cursorIndexOfRoomJid));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
            _item.setModifiedDateLocal(_cursor.getLong(_cursorIndexOfModifiedDateLocal));
            _item.setCustomData(_cursor.getString(_cursorIndexOfCustomData));
            _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
            final Integer _tmpUserId;
            // These three integer columns are read into Integer. A stored NULL therefore reaches
            // the setter as null rather than as a number, keeping "not set" distinct from 0.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final Integer _tmpRecipientId;
            if (_cursor.isNull(_cursorIndexOfRecipientId)) {
              _tmpRecipientId = null;
            } else {
              _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
            }
            _item.setRecipientId(_tmpRecipientId);
            final Integer _tmpUnreadMessageCount;
            if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
              _tmpUnreadMessageCount = null;
            } else {
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            }
            _item.setUnreadMessageCount(_tmpUnreadMessageCount);
            _item.setLastMsg(_cursor.getString(_cursorIndexOfLastMsg));
            _item.setOccupants(_cursor.getString(_cursorIndexOfOccupants));
            _item.setLastMsgTime(_cursor.getLong(_cursorIndexOfLastMsgTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query only when the Callable is garbage-collected. That happens
        // after the LiveData holding it is no longer referenced, because the statement must
        // outlive every re-run.
        _statement.release();
      }
    });
  }

  @Override
  public QBDialog findDialogById(String id) {
    // LIMIT 1 stops the query after the first matching row, so at most one dialog is built.
    final String _sql = "SELECT * FROM QBDialog WHERE dialogId  = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row. The method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfModifiedDateLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDateLocal");
      final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
      final int _cursorIndexOfLastMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsg");
      final int _cursorIndexOfOccupants = CursorUtil.getColumnIndexOrThrow(_cursor, "occupants");
      final int _cursorIndexOfLastMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTime");
      final QBDialog _result;
      // moveToFirst returns false on an empty result. A missing dialogId therefore yields null
      // rather than an empty QBDialog.
      if (_cursor.moveToFirst()) {
        _result = new QBDialog();
        _result.setDialogId(_cursor.getString(_cursorIndexOfDialogId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setRoomJid(_cursor.getString(_cursorIndexOfRoomJid));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setPhoto(_cursor.getString(_cursorIndexOfPhoto));
        _result.setModifiedDateLocal(_cursor.getLong(_cursorIndexOfModifiedDateLocal));
        _result.setCustomData(_cursor.getString(_cursorIndexOfCustomData));
        _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final Integer _tmpRecipientId;
        if (_cursor.isNull(_cursorIndexOfRecipientId)) {
          _tmpRecipientId = null;
        } else {
          _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
        }
        _result.setRecipientId(_tmpRecipientId);
        final Integer _tmpUnreadMessageCount;
        if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
          _tmpUnreadMessageCount = null;
        } else {
          _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        }
        _result.setUnreadMessageCount(_tmpUnreadMessageCount);
        _result.setLastMsg(_cursor.getString(_cursorIndexOfLastMsg));
        _result.setOccupants(_cursor.getString(_cursorIndexOfOccupants));
        _result.setLastMsgTime(_cursor.getLong(_cursorIndexOfLastMsgTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike findAll, this query runs once, so the statement goes back to the pool as soon as
      // the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public QBDialog findDialogByOppenetsIds(SupportSQLiteQuery query) {
    // The passed query is not released here; its lifetime stays with the caller.
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final QBDialog _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comTallevoMessagesChannelsChatListDbQBDialog(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Maps the current cursor row using getColumnIndex, which returns -1 for a column that is not in
  // the result. A query can therefore select a subset of columns. For example, `SELECT dialogId,
  // title` sets only those two fields and leaves the rest at QBDialog's initial values.
  private QBDialog __entityCursorConverter_comTallevoMessagesChannelsChatListDbQBDialog(
      Cursor cursor) {
    final int _cursorIndexOfDialogId = cursor.getColumnIndex("dialogId");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfRoomJid = cursor.getColumnIndex("roomJid");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfPhoto = cursor.getColumnIndex("photo");
    final int _cursorIndexOfModifiedDateLocal = cursor.getColumnIndex("modifiedDateLocal");
    final int _cursorIndexOfCustomData = cursor.getColumnIndex("customData");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfRecipientId = cursor.getColumnIndex("recipientId");
    final int _cursorIndexOfUnreadMessageCount = cursor.getColumnIndex("unreadMessageCount");
    final int _cursorIndexOfLastMsg = cursor.getColumnIndex("lastMsg");
    final int _cursorIndexOfOccupants = cursor.getColumnIndex("occupants");
    final int _cursorIndexOfLastMsgTime = cursor.getColumnIndex("lastMsgTime");
    final QBDialog _item;
    _item = new QBDialog();
    // Each field is set only when its column is present, so a narrow projection does not throw as
    // getColumnIndexOrThrow would.
    if (_cursorIndexOfDialogId != -1) {
      final String _tmpDialogId;
      _tmpDialogId = cursor.getString(_cursorIndexOfDialogId);
      _item.setDialogId(_tmpDialogId);
    }
    if (_cursorIndexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(_cursorIndexOfType);
      _item.setType(_tmpType);
    }
    if (_cursorIndexOfRoomJid != -1) {
      final String _tmpRoomJid;
      _tmpRoomJid = cursor.getString(_cursorIndexOfRoomJid);
      _item.setRoomJid(_tmpRoomJid);
    }
    if (_cursorIndexOfTitle != -1) {
      final String _tmpTitle;
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      _item.setTitle(_tmpTitle);
    }
    if (_cursorIndexOfPhoto != -1) {
      final String _tmpPhoto;
      _tmpPhoto = cursor.getString(_cursorIndexOfPhoto);
      _item.setPhoto(_tmpPhoto);
    }
    if (_cursorIndexOfModifiedDateLocal != -1) {
      final long _tmpModifiedDateLocal;
      _tmpModifiedDateLocal = cursor.getLong(_cursorIndexOfModifiedDateLocal);
      _item.setModifiedDateLocal(_tmpModifiedDateLocal);
    }
    if (_cursorIndexOfCustomData != -1) {
      final String _tmpCustomData;
      _tmpCustomData = cursor.getString(_cursorIndexOfCustomData);
      _item.setCustomData(_tmpCustomData);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _item.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfUserId != -1) {
      final Integer _tmpUserId;
      if (cursor.isNull(_cursorIndexOfUserId)) {
        _tmpUserId = null;
      } else {
        _tmpUserId = cursor.getInt(_cursorIndexOfUserId);
      }
      _item.setUserId(_tmpUserId);
    }
    if (_cursorIndexOfRecipientId != -1) {
      final Integer _tmpRecipientId;
      if (cursor.isNull(_cursorIndexOfRecipientId)) {
        _tmpRecipientId = null;
      } else {
        _tmpRecipientId = cursor.getInt(_cursorIndexOfRecipientId);
      }
      _item.setRecipientId(_tmpRecipientId);
    }
    if (_cursorIndexOfUnreadMessageCount != -1) {
      final Integer _tmpUnreadMessageCount;
      if (cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
        _tmpUnreadMessageCount = null;
      } else {
        _tmpUnreadMessageCount = cursor.getInt(_cursorIndexOfUnreadMessageCount);
      }
      _item.setUnreadMessageCount(_tmpUnreadMessageCount);
    }
    if (_cursorIndexOfLastMsg != -1) {
      final String _tmpLastMsg;
      _tmpLastMsg = cursor.getString(_cursorIndexOfLastMsg);
      _item.setLastMsg(_tmpLastMsg);
    }
    if (_cursorIndexOfOccupants != -1) {
      final String _tmpOccupants;
      _tmpOccupants = cursor.getString(_cursorIndexOfOccupants);
      _item.setOccupants(_tmpOccupants);
    }
    if (_cursorIndexOfLastMsgTime != -1) {
      final long _tmpLastMsgTime;
      _tmpLastMsgTime = cursor.getLong(_cursorIndexOfLastMsgTime);
      _item.setLastMsgTime(_tmpLastMsgTime);
    }
    return _item;
  }
}
