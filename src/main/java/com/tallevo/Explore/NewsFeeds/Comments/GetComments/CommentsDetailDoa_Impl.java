/*
 * Implements CommentsDetailDoa on a RoomDatabase, with one prepared SQL adapter per write
 * operation, and runs each write inside its own transaction. Insert, delete and update bind the
 * CommentsDetail getters to numbered statement parameters, and a null field is stored as SQL NULL.
 * Delete and update find their row through the id column. clearAll borrows a shared prepared
 * DELETE and gives it back when done. findAll binds the post id, reads the cursor by column name
 * and builds a new CommentsDetail for each row.
 */
package com.tallevo.Explore.NewsFeeds.Comments.GetComments;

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

public final class CommentsDetailDoa_Impl implements CommentsDetailDoa {
  /**
   * The database that every adapter and query runs against. It also provides the begin, success
   * and end transaction calls used by each method.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCommentsDetail;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCommentsDetail;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCommentsDetail;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public CommentsDetailDoa_Impl(RoomDatabase __db) {
    this.__db = __db;
    // In bind, the parameter numbers must follow the column list in createQuery: 1 is id, 2
    // postId, 3 userId, 4 comment, 5 created, 6 userPhoneNumber, 7 userName, 8 userPhotoURL. With
    // INSERT OR REPLACE, an existing row with the same key is removed before the new one is
    // written.
    this.__insertionAdapterOfCommentsDetail = new EntityInsertionAdapter<CommentsDetail>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CommentsDetail`(`id`,`postId`,`userId`,`comment`,`created`,`userPhoneNumber`,`userName`,`userPhotoURL`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommentsDetail value) {
        // Each nullable field is bound with bindNull when its getter returns null, so an absent
        // value is stored as SQL NULL rather than an empty string.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPostId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPostId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getComment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComment());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreated());
        }
        if (value.getUserPhoneNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserPhoneNumber());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserName());
        }
        if (value.getUserPhotoURL() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserPhotoURL());
        }
      }
    };
    // Only the id is bound. When getId() is null, the clause becomes `id` = NULL, which is never
    // true in SQL, so that delete removes no row.
    this.__deletionAdapterOfCommentsDetail = new EntityDeletionOrUpdateAdapter<CommentsDetail>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CommentsDetail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommentsDetail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // UPDATE OR ABORT makes a constraint violation fail this statement and undo its changes. The
    // query takes nine parameters: the eight columns, then the id again for the WHERE clause.
    this.__updateAdapterOfCommentsDetail = new EntityDeletionOrUpdateAdapter<CommentsDetail>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CommentsDetail` SET `id` = ?,`postId` = ?,`userId` = ?,`comment` = ?,`created` = ?,`userPhoneNumber` = ?,`userName` = ?,`userPhotoURL` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommentsDetail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPostId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPostId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getComment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComment());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreated());
        }
        if (value.getUserPhoneNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserPhoneNumber());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserName());
        }
        if (value.getUserPhotoURL() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserPhotoURL());
        }
        // Parameter 9 repeats the id used in SET. A row is therefore matched by the same id it is
        // given, so this update can never change a row's key.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
    // The DELETE is compiled once and shared. Each caller borrows it with acquire and must hand it
    // back with release.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CommentsDetail";
        return _query;
      }
    };
  }

  /**
   * The whole list goes in under one transaction. setTransactionSuccessful runs only if every row
   * inserts, so a failure part-way leaves none of the list committed. endTransaction in finally
   * ends the transaction on both paths.
   */
  @Override
  public void saveAll(List<CommentsDetail> commentsDetails) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommentsDetail.insert(commentsDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A single upsert also runs in its own transaction, so a failed insert is rolled back by
   * endTransaction.
   */
  @Override
  public void save(CommentsDetail commentsDetail) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommentsDetail.insert(commentsDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The delete runs through the id-matching adapter. No row matching is not an error, and the call
   * simply changes nothing.
   */
  @Override
  public void delete(CommentsDetail commentsDetail) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCommentsDetail.handle(commentsDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the nine-parameter UPDATE above. An entity whose id has no row updates nothing.
   */
  @Override
  public void update(CommentsDetail commentsDetail) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCommentsDetail.handle(commentsDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction and released in finally after
   * endTransaction, so it goes back for reuse even when the DELETE throws.
   */
  @Override
  public void clearAll() {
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

  /**
   * A null postId binds NULL. `postId` = NULL never holds in SQL, so that call returns an empty
   * list.
   */
  @Override
  public List<CommentsDetail> findAll(String postId) {
    final String _sql = "SELECT * FROM  CommentsDetail WHERE postId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are resolved once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing from the result, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUserPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "userPhoneNumber");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "userPhotoURL");
      // The list is sized from the cursor's row count, so it does not grow while rows are added.
      final List<CommentsDetail> _result = new ArrayList<CommentsDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommentsDetail _item;
        _item = new CommentsDetail();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        _item.setPostId(_tmpPostId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item.setComment(_tmpComment);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item.setCreated(_tmpCreated);
        final String _tmpUserPhoneNumber;
        _tmpUserPhoneNumber = _cursor.getString(_cursorIndexOfUserPhoneNumber);
        _item.setUserPhoneNumber(_tmpUserPhoneNumber);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpUserPhotoURL;
        _tmpUserPhotoURL = _cursor.getString(_cursorIndexOfUserPhotoURL);
        _item.setUserPhotoURL(_tmpUserPhotoURL);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
