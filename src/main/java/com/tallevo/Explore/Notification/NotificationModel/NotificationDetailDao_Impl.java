/*
 * Stores and loads NotificationDetail objects in a SQLite table of the same name through Room,
 * mapping each of the sixteen string properties to the column with the same name. The constructor
 * builds four statement holders once against the given database: an insert-or-replace adapter, a
 * delete-by-id adapter, an update-by-id adapter and a shared statement that empties the table.
 * Each write method runs its statement inside a transaction that is marked successful only after
 * the statement returns, so an exception leaves it uncommitted. findAll reads every row back
 * through a cursor, finding each column's index by name before copying rows into new objects.
 */
package com.tallevo.Explore.Notification.NotificationModel;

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

/**
 * Implements NotificationDetailDao over one RoomDatabase; every adapter and statement below is
 * created against that same database, so all of them take part in its transactions.
 */
public final class NotificationDetailDao_Impl implements NotificationDetailDao {
  /**
   * Database that opens and ends every transaction here and runs the findAll query.
   */
  private final RoomDatabase __db;

  /**
   * Writes rows with INSERT OR REPLACE: when an insert would break a uniqueness constraint, SQLite
   * removes the conflicting row and inserts the new one instead of failing.
   */
  private final EntityInsertionAdapter<NotificationDetail> __insertionAdapterOfNotificationDetail;

  private final EntityDeletionOrUpdateAdapter<NotificationDetail> __deletionAdapterOfNotificationDetail;

  private final EntityDeletionOrUpdateAdapter<NotificationDetail> __updateAdapterOfNotificationDetail;

  /**
   * Holds the compiled DELETE statement so clearAll can reuse it; each acquire must be paired with
   * a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public NotificationDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationDetail = new EntityInsertionAdapter<NotificationDetail>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders are numbered 1 to 16 in this column order, and bind below must
        // fill them in exactly the same order.
        return "INSERT OR REPLACE INTO `NotificationDetail`(`id`,`identity`,`toNumber`,`fromNumber`,`title`,`body`,`flag`,`postId`,`completeRequest`,`status`,`message`,`generatedmessage`,`postImageUrl`,`fromName`,`comment`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDetail value) {
        // A null property is bound as SQL NULL rather than passed to bindString; the same null
        // check repeats for every column, so absent fields are stored as NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getIdentity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdentity());
        }
        if (value.getToNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToNumber());
        }
        if (value.getFromNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromNumber());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBody());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFlag());
        }
        if (value.getPostId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPostId());
        }
        if (value.getCompleteRequest() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCompleteRequest());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStatus());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessage());
        }
        if (value.getGeneratedmessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGeneratedmessage());
        }
        if (value.getPostImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPostImageUrl());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFromName());
        }
        if (value.getComment() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getComment());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreatedAt());
        }
      }
    };
    this.__deletionAdapterOfNotificationDetail = new EntityDeletionOrUpdateAdapter<NotificationDetail>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so the other fields of the passed object do not affect which row is
        // removed. A null id binds NULL, and `id = NULL` is never true in SQL, so no row is
        // deleted.
        return "DELETE FROM `NotificationDetail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDetail value) {
        // Parameter 1 is the only placeholder in the DELETE, taken from the object's id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNotificationDetail = new EntityDeletionOrUpdateAdapter<NotificationDetail>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id matches; id is both set and matched from the
        // same getter, so this cannot change a row's id. OR ABORT makes a constraint violation
        // abort the statement with an exception.
        return "UPDATE OR ABORT `NotificationDetail` SET `id` = ?,`identity` = ?,`toNumber` = ?,`fromNumber` = ?,`title` = ?,`body` = ?,`flag` = ?,`postId` = ?,`completeRequest` = ?,`status` = ?,`message` = ?,`generatedmessage` = ?,`postImageUrl` = ?,`fromName` = ?,`comment` = ?,`createdAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDetail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getIdentity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdentity());
        }
        if (value.getToNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToNumber());
        }
        if (value.getFromNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromNumber());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBody());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFlag());
        }
        if (value.getPostId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPostId());
        }
        if (value.getCompleteRequest() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCompleteRequest());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStatus());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessage());
        }
        if (value.getGeneratedmessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGeneratedmessage());
        }
        if (value.getPostImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPostImageUrl());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFromName());
        }
        if (value.getComment() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getComment());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreatedAt());
        }
        // Parameter 17 is the WHERE key and reads getId() again. With id "n1", both parameter 1
        // and parameter 17 are "n1", so only that row changes, and it keeps the id "n1".
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM NotificationDetail";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(final List<NotificationDetail> notificationDetails) {
    // The whole list is inserted in one transaction: if any element throws, none of the list is
    // committed. An empty list inserts nothing and still commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationDetail.insert(notificationDetails);
      // Must come after the insert and before endTransaction; without it endTransaction rolls the
      // work back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on exception alike, so the transaction opened above is always closed.
      __db.endTransaction();
    }
  }

  @Override
  public void save(final NotificationDetail notificationDetail) {
    __db.beginTransaction();
    try {
      // A single insert still uses a transaction, in the same way as the other write methods.
      __insertionAdapterOfNotificationDetail.insert(notificationDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NotificationDetail notificationDetail) {
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is ignored, so deleting an object whose id is
      // not stored completes without error.
      __deletionAdapterOfNotificationDetail.handle(notificationDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NotificationDetail notificationDetail) {
    __db.beginTransaction();
    try {
      // As with delete, an id that matches no row updates zero rows and raises nothing.
      __updateAdapterOfNotificationDetail.handle(notificationDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction opens and released in the finally block
    // after the transaction ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // The number of removed rows is discarded; an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<NotificationDetail> findAll() {
    final String _sql = "SELECT * FROM  NotificationDetail";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is open until the finally block below closes it, whether or not the mapping
    // succeeds.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up by name once, before the loop, and getColumnIndexOrThrow throws if a
      // column is missing, so a table without one of these sixteen columns fails before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
      final int _cursorIndexOfToNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "toNumber");
      final int _cursorIndexOfFromNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "fromNumber");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfCompleteRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "completeRequest");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfGeneratedmessage = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedmessage");
      final int _cursorIndexOfPostImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postImageUrl");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      // The list is sized to the row count; an empty table yields an empty list, not null.
      final List<NotificationDetail> _result = new ArrayList<NotificationDetail>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext moves to row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final NotificationDetail _item;
        // Each row builds a new object through its no-argument constructor and setters; getString
        // returns null for a SQL NULL column, so stored nulls come back as nulls.
        _item = new NotificationDetail();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpIdentity;
        _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
        _item.setIdentity(_tmpIdentity);
        final String _tmpToNumber;
        _tmpToNumber = _cursor.getString(_cursorIndexOfToNumber);
        _item.setToNumber(_tmpToNumber);
        final String _tmpFromNumber;
        _tmpFromNumber = _cursor.getString(_cursorIndexOfFromNumber);
        _item.setFromNumber(_tmpFromNumber);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item.setBody(_tmpBody);
        final String _tmpFlag;
        _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        _item.setFlag(_tmpFlag);
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        _item.setPostId(_tmpPostId);
        final String _tmpCompleteRequest;
        _tmpCompleteRequest = _cursor.getString(_cursorIndexOfCompleteRequest);
        _item.setCompleteRequest(_tmpCompleteRequest);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpGeneratedmessage;
        _tmpGeneratedmessage = _cursor.getString(_cursorIndexOfGeneratedmessage);
        _item.setGeneratedmessage(_tmpGeneratedmessage);
        final String _tmpPostImageUrl;
        _tmpPostImageUrl = _cursor.getString(_cursorIndexOfPostImageUrl);
        _item.setPostImageUrl(_tmpPostImageUrl);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item.setComment(_tmpComment);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        // Rows are added in the order the cursor returns them; the query has no ORDER BY, so that
        // order is not fixed.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the query object is released afterwards, on both the normal
      // path and the exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
