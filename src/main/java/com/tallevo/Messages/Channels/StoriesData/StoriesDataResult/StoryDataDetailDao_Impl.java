/*
 * Implements the `StoryDataDetail` DAO over a `RoomDatabase` by holding one prepared adapter or
 * shared statement per write operation, built once in the constructor. Each write method opens a
 * transaction, binds the entity's string fields or the single argument, runs the statement and
 * ends the transaction in a `finally`, so a thrown error rolls the work back. The two read methods
 * run a pooled query, copy each cursor row into a new `StoryDataDetail` through its setters, and
 * always close the cursor and release the query. Every column is bound and read as text, and a
 * null value maps to SQL NULL in both directions.
 */
package com.tallevo.Messages.Channels.StoriesData.StoriesDataResult;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class StoryDataDetailDao_Impl implements StoryDataDetailDao {
    // Database shared by every adapter and statement below; all transactions in this class are
    // opened on it.
    private final RoomDatabase __db;

    // Writes whole entities with `INSERT OR REPLACE`, reusing one compiled statement across calls.
    private final EntityInsertionAdapter __insertionAdapterOfStoryDataDetail;

    // Deletes one entity, matched only by its `id`.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStoryDataDetail;

    // Rewrites every column of the row whose `id` equals the entity's current `id`.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfStoryDataDetail;

    // The four `SharedSQLiteStatement` fields below each cache one compiled delete; callers must
    // `acquire` before binding and `release` afterwards so the statement can be reused.
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    private final SharedSQLiteStatement __preparedStmtOfClearAllRows;

    private final SharedSQLiteStatement __preparedStmtOfRemoveIdsExceptThese;

    // Builds each adapter and statement once; their SQL is compiled lazily by the library on first
    // use, so construction does not touch the database.
    public StoryDataDetailDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStoryDataDetail = new EntityInsertionAdapter<StoryDataDetail>(__db) {
            @Override
            public String createQuery() {
                // `OR REPLACE` means a row that conflicts on a unique key is deleted and replaced,
                // so saving an entity whose `id` already exists overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `StoryDataDetail`(`id`,`userId`,`type`,`file`,`caption`,`created`,`expire`,`isRead`,`views`,`time_duration`,`quickbloxID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryDataDetail value) {
                // The eleven parameters follow the column order of the INSERT exactly; reordering
                // either side shifts values into the wrong columns. Each null field is bound as
                // SQL NULL.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                if (value.getFile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFile());
                }
                if (value.getCaption() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCaption());
                }
                if (value.getCreated() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreated());
                }
                if (value.getExpire() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExpire());
                }
                if (value.getIsRead() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIsRead());
                }
                if (value.getViews() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getViews());
                }
                if (value.getTime_duration() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTime_duration());
                }
                if (value.getQuickbloxID() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getQuickbloxID());
                }
            }
        };
        this.__deletionAdapterOfStoryDataDetail = new EntityDeletionOrUpdateAdapter<StoryDataDetail>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `StoryDataDetail` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryDataDetail value) {
                // A null `id` binds NULL, and `id = NULL` is never true in SQL, so deleting an
                // entity without an id removes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfStoryDataDetail = new EntityDeletionOrUpdateAdapter<StoryDataDetail>(__db) {
            @Override
            public String createQuery() {
                // `OR ABORT` makes a constraint violation abort this statement and throw, rather
                // than replacing a row.
                return "UPDATE OR ABORT `StoryDataDetail` SET `id` = ?,`userId` = ?,`type` = ?,`file` = ?,`caption` = ?,`created` = ?,`expire` = ?,`isRead` = ?,`views` = ?,`time_duration` = ?,`quickbloxID` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryDataDetail value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                if (value.getFile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFile());
                }
                if (value.getCaption() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCaption());
                }
                if (value.getCreated() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreated());
                }
                if (value.getExpire() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExpire());
                }
                if (value.getIsRead() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIsRead());
                }
                if (value.getViews() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getViews());
                }
                if (value.getTime_duration() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTime_duration());
                }
                if (value.getQuickbloxID() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getQuickbloxID());
                }
                // Parameter 12 feeds the WHERE clause and uses the same `getId()` as parameter 1,
                // so the row is located by the id the entity holds now; an update can therefore
                // never move a row to a new id, and an id with no matching row changes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM StoryDataDetail WHERE id = ?";
                return _query;
            }
        };
        // Despite the field name, this statement deletes only one user's rows; the whole-table
        // delete is `__preparedStmtOfClearAllRows`.
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM StoryDataDetail WHERE userId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfClearAllRows = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM StoryDataDetail";
                return _query;
            }
        };
        this.__preparedStmtOfRemoveIdsExceptThese = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder receives one string, so rows are kept only when `userId`
                // equals that exact value. Rows whose `userId` is NULL are never deleted, because
                // `NULL NOT IN (...)` is not true.
                final String _query = "DELETE FROM StoryDataDetail WHERE userId NOT IN (?)";
                return _query;
            }
        };
    }

    // All rows are inserted inside one transaction: if any insert throws,
    // `setTransactionSuccessful` is skipped and `endTransaction` rolls back the whole batch, so
    // none of the list is kept.
    @Override
    public void saveAll(List<StoryDataDetail> StoryDataDetailList) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfStoryDataDetail.insert(StoryDataDetailList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void save(StoryDataDetail StoryDataDetail) {
        // The single-row write uses the same begin, mark-successful, end pattern, so a failed
        // insert leaves the table unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfStoryDataDetail.insert(StoryDataDetail);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(StoryDataDetail StoryDataDetail) {
        __db.beginTransaction();
        try {
            // `handle` runs the id-based DELETE; an entity with no stored match deletes nothing
            // and does not throw.
            __deletionAdapterOfStoryDataDetail.handle(StoryDataDetail);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(StoryDataDetail StoryDataDetail) {
        __db.beginTransaction();
        try {
            // Any constraint failure from `OR ABORT` propagates out of here after the transaction
            // is rolled back in `finally`.
            __updateAdapterOfStoryDataDetail.handle(StoryDataDetail);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(String id) {
        // The statement is acquired before the transaction so the `finally` can always release it,
        // even when binding or executing throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id binds NULL, which matches no row, so the call deletes nothing.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released; both run whether or not
            // the delete succeeded.
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void clearAll(String userId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null userId matches no row, so nothing is deleted; pass a real id to clear that
            // user's rows.
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public void clearAll() {
        // No parameters are bound; every row of the table is removed in one transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllRows.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAllRows.release(_stmt);
        }
    }

    @Override
    public void removeIdsExceptThese(String userIds) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveIdsExceptThese.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // With null bound, `userId NOT IN (NULL)` is never true, so a null argument deletes
            // nothing. With "u1" bound, every row whose userId is not exactly "u1" is deleted.
            if (userIds == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userIds);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing in `finally` returns the shared statement for reuse even if the delete
            // threw.
            __preparedStmtOfRemoveIdsExceptThese.release(_stmt);
        }
    }

    @Override
    public List<StoryDataDetail> findAll(String userId) {
        // `userId = ?` needs a non-null argument to match: a null userId binds NULL and the method
        // returns an empty list.
        final String _sql = "SELECT * FROM  StoryDataDetail WHERE userId =?";
        // Takes a pooled query object sized for one argument; it must be released in the `finally`
        // below so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Runs the query on `__db` without opening a transaction of its own; a failure here
        // happens before the `try`, so the cursor is never assigned.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up once before the loop; `getColumnIndexOrThrow` throws
            // if the table lacks any of the eleven columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
            final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "expire");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
            final int _cursorIndexOfTimeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "time_duration");
            final int _cursorIndexOfQuickbloxID = CursorUtil.getColumnIndexOrThrow(_cursor, "quickbloxID");
            // The list is presized to the row count, so a query matching nothing returns an empty
            // list, never null.
            final List<StoryDataDetail> _result = new ArrayList<StoryDataDetail>(_cursor.getCount());
            // Each row becomes a fresh entity; `getString` returns null for a NULL column, and
            // that null is passed to the setter unchanged.
            while(_cursor.moveToNext()) {
                final StoryDataDetail _item;
                _item = new StoryDataDetail();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final String _tmpCaption;
                _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
                _item.setCaption(_tmpCaption);
                final String _tmpCreated;
                _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final String _tmpExpire;
                _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                _item.setExpire(_tmpExpire);
                final String _tmpIsRead;
                _tmpIsRead = _cursor.getString(_cursorIndexOfIsRead);
                _item.setIsRead(_tmpIsRead);
                final String _tmpViews;
                _tmpViews = _cursor.getString(_cursorIndexOfViews);
                _item.setViews(_tmpViews);
                final String _tmpTime_duration;
                _tmpTime_duration = _cursor.getString(_cursorIndexOfTimeDuration);
                _item.setTime_duration(_tmpTime_duration);
                final String _tmpQuickbloxID;
                _tmpQuickbloxID = _cursor.getString(_cursorIndexOfQuickbloxID);
                _item.setQuickbloxID(_tmpQuickbloxID);
                _result.add(_item);
            }
            // The caller owns the returned list; the cursor it was read from is closed before this
            // method exits.
            return _result;
        } finally {
            // Closing the cursor and releasing the query run even if reading a row throws, so
            // neither leaks.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<StoryDataDetail> findAll() {
        // No WHERE clause, so rows of every user are returned, in whatever order SQLite yields
        // them.
        final String _sql = "SELECT * FROM  StoryDataDetail";
        // Zero arguments are reserved because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
            final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "expire");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
            final int _cursorIndexOfTimeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "time_duration");
            final int _cursorIndexOfQuickbloxID = CursorUtil.getColumnIndexOrThrow(_cursor, "quickbloxID");
            // Same row mapping as the per-user `findAll`; an empty table yields an empty list.
            final List<StoryDataDetail> _result = new ArrayList<StoryDataDetail>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StoryDataDetail _item;
                _item = new StoryDataDetail();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final String _tmpCaption;
                _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
                _item.setCaption(_tmpCaption);
                final String _tmpCreated;
                _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final String _tmpExpire;
                _tmpExpire = _cursor.getString(_cursorIndexOfExpire);
                _item.setExpire(_tmpExpire);
                final String _tmpIsRead;
                _tmpIsRead = _cursor.getString(_cursorIndexOfIsRead);
                _item.setIsRead(_tmpIsRead);
                final String _tmpViews;
                _tmpViews = _cursor.getString(_cursorIndexOfViews);
                _item.setViews(_tmpViews);
                final String _tmpTime_duration;
                _tmpTime_duration = _cursor.getString(_cursorIndexOfTimeDuration);
                _item.setTime_duration(_tmpTime_duration);
                final String _tmpQuickbloxID;
                _tmpQuickbloxID = _cursor.getString(_cursorIndexOfQuickbloxID);
                _item.setQuickbloxID(_tmpQuickbloxID);
                _result.add(_item);
            }
            // Returns every stored row converted to entities, with null columns left as null
            // fields.
            return _result;
        } finally {
            // The query is released only after the cursor is closed, in the same order as the
            // per-user read.
            _cursor.close();
            _statement.release();
        }
    }
}
