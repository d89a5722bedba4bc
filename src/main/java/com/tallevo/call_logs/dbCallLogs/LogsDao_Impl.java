/*
 * Carries out LogsDao against a RoomDatabase by mapping each Logs field to a fixed SQL parameter
 * position. The constructor builds three entity adapters (insert-or-replace, delete by id, update
 * by id) and one shared DELETE statement once, and each write method wraps its adapter call in a
 * transaction so it either commits fully or rolls back. findAll resolves column indices by name,
 * then copies each cursor row into a new Logs. Bind positions must match the column order in the
 * SQL strings, so adding a field to Logs means adding a column, a bind step and a cursor read
 * here.
 */
package com.tallevo.call_logs.dbCallLogs;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LogsDao_Impl implements LogsDao {
    /**
     * The database every adapter and statement below is bound to; all transactions begin and end
     * on it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfLogs;

    /**
     * Separate adapters for delete and update because they differ only in SQL and in which values
     * are bound.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogs;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfLogs;

    /**
     * One compiled DELETE statement reused by every clearAll call through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public LogsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogs = new EntityInsertionAdapter<Logs>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes this an upsert: a row whose id already exists is removed and
                // the new values are written, so save never fails on a duplicate id.
                return "INSERT OR REPLACE INTO `Logs`(`id`,`senderID`,`senderNo`,`receiverNo`,`sessionID`,`membersID`,`isGroup`,`isAudio`,`dialogID`,`groupName`,`duration`,`groupPhoto`,`callState`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Logs value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getSenderID() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSenderID());
                }
                if (value.getSenderNo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSenderNo());
                }
                if (value.getReceiverNo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getReceiverNo());
                }
                if (value.getSessionID() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSessionID());
                }
                if (value.getMembersID() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMembersID());
                }
                if (value.getIsGroup() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getIsGroup());
                }
                if (value.getIsAudio() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIsAudio());
                }
                if (value.getDialogID() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDialogID());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getGroupName());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDuration());
                }
                if (value.getGroupPhoto() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getGroupPhoto());
                }
                if (value.getCallState() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCallState());
                }
                if (value.getCreatedAt() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCreatedAt());
                }
            }
        };
        this.__deletionAdapterOfLogs = new EntityDeletionOrUpdateAdapter<Logs>(__db) {
            @Override
            public String createQuery() {
                // Only the id decides which row goes; every other field of the passed Logs is
                // ignored.
                return "DELETE FROM `Logs` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Logs value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfLogs = new EntityDeletionOrUpdateAdapter<Logs>(__db) {
            @Override
            public String createQuery() {
                // Sets all 14 columns, including id, then matches the row through the 15th
                // placeholder; since both id values come from getId, the key never changes, and a
                // Logs whose id is absent updates nothing without error.
                return "UPDATE OR ABORT `Logs` SET `id` = ?,`senderID` = ?,`senderNo` = ?,`receiverNo` = ?,`sessionID` = ?,`membersID` = ?,`isGroup` = ?,`isAudio` = ?,`dialogID` = ?,`groupName` = ?,`duration` = ?,`groupPhoto` = ?,`callState` = ?,`createdAt` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Logs value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getSenderID() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSenderID());
                }
                if (value.getSenderNo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSenderNo());
                }
                if (value.getReceiverNo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getReceiverNo());
                }
                if (value.getSessionID() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSessionID());
                }
                if (value.getMembersID() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMembersID());
                }
                if (value.getIsGroup() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getIsGroup());
                }
                if (value.getIsAudio() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIsAudio());
                }
                if (value.getDialogID() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDialogID());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getGroupName());
                }
                if (value.getDuration() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDuration());
                }
                if (value.getGroupPhoto() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getGroupPhoto());
                }
                if (value.getCallState() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCallState());
                }
                if (value.getCreatedAt() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCreatedAt());
                }
                // The 15th placeholder is the WHERE id; placeholders 1 to 14 repeat the insert
                // binding.
                if (value.getId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getId());
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Logs";
            }
        };
    }

    @Override
    public void saveAll(List<Logs> logsList) {
        // The whole list shares one transaction, so it lands all or nothing: for a list of three
        // where the third insert throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back the first two as well.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLogs.insert(logsList);
            // Must run after the insert and before endTransaction; without it endTransaction rolls
            // back even a successful insert.
            __db.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is always closed, also when the insert throws.
            __db.endTransaction();
        }
    }

    @Override
    public void save(Logs logs) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfLogs.insert(logs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Logs logs) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfLogs.handle(logs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Logs logs) {
        __db.beginTransaction();
        try {
            __updateAdapterOfLogs.handle(logs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        // The statement is acquired before the transaction and released only after it ends, so the
        // shared compiled statement goes back for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row in one statement; the number of deleted rows is not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public List<Logs> findAll() {
        // Same SQL as the LogsDao query; it takes no arguments, which is why the statement below
        // is acquired with 0 bind slots.
        final String _sql = "SELECT * FROM  Logs";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs outside any transaction, and the cursor must be closed in the finally
        // below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up by name once, before the loop; if the table lacks any
            // of these 14 columns, getColumnIndexOrThrow throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
            final int _cursorIndexOfSenderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNo");
            final int _cursorIndexOfReceiverNo = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverNo");
            final int _cursorIndexOfSessionID = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionID");
            final int _cursorIndexOfMembersID = CursorUtil.getColumnIndexOrThrow(_cursor, "membersID");
            final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
            final int _cursorIndexOfIsAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "isAudio");
            final int _cursorIndexOfDialogID = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogID");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfGroupPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPhoto");
            final int _cursorIndexOfCallState = CursorUtil.getColumnIndexOrThrow(_cursor, "callState");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            // Sized to the row count up front; an empty table yields an empty list, never null.
            final List<Logs> _result = new ArrayList<Logs>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop stops when it returns false.
            while(_cursor.moveToNext()) {
                final Logs _item;
                _item = new Logs();
                final String _tmpId;
                // getString gives null for a SQL NULL column, so fields saved as null come back as
                // null.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                _item.setSenderID(_cursor.getString(_cursorIndexOfSenderID));
                _item.setSenderNo(_cursor.getString(_cursorIndexOfSenderNo));
                _item.setReceiverNo(_cursor.getString(_cursorIndexOfReceiverNo));
                _item.setSessionID(_cursor.getString(_cursorIndexOfSessionID));
                _item.setMembersID(_cursor.getString(_cursorIndexOfMembersID));
                _item.setIsGroup(_cursor.getString(_cursorIndexOfIsGroup));
                _item.setIsAudio(_cursor.getString(_cursorIndexOfIsAudio));
                _item.setDialogID(_cursor.getString(_cursorIndexOfDialogID));
                _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                _item.setDuration(_cursor.getString(_cursorIndexOfDuration));
                _item.setGroupPhoto(_cursor.getString(_cursorIndexOfGroupPhoto));
                _item.setCallState(_cursor.getString(_cursorIndexOfCallState));
                _item.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query both run even if a column lookup
            // or read throws.
            _cursor.close();
            _statement.release();
        }
    }
}
