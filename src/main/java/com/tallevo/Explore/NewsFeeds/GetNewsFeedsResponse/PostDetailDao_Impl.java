/*
 * Implements PostDetailDao on a Room database. Each write operation has its own prepared-statement
 * helper, and all of them are built once in the constructor around the single database handle they
 * share. Every write method wraps its helper in a begin, mark-successful, end transaction, so a
 * thrown exception leaves the table unchanged. Saves use an insert-or-replace statement, delete
 * and update match rows by the id column, and clearAll empties the table with one reusable
 * statement. findAll reads every row through a cursor, copies each text column into a new
 * PostDetail, and then closes the cursor and releases the query.
 */
package com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse;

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
public final class PostDetailDao_Impl implements PostDetailDao {
  // Database handle shared by every adapter and statement below; every transaction in this class
  // is opened and ended on it.
  private final RoomDatabase __db;

  // Builds, binds and runs the insert-or-replace statement used by both saveAll and save.
  private final EntityInsertionAdapter<PostDetail> __insertionAdapterOfPostDetail;

  // Runs the delete-by-id statement used by delete.
  private final EntityDeletionOrUpdateAdapter<PostDetail> __deletionAdapterOfPostDetail;

  // Runs the full-row update statement used by update.
  private final EntityDeletionOrUpdateAdapter<PostDetail> __updateAdapterOfPostDetail;

  // Reusable statement that deletes every row; clearAll must acquire it before use and release it
  // afterward.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public PostDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list and the sixteen placeholders must stay in the same order as the bind
    // positions below. Adding a column means changing this query, both bind methods, the update's
    // trailing id position and findAll together.
    this.__insertionAdapterOfPostDetail = new EntityInsertionAdapter<PostDetail>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with an existing row on the primary key or
        // another unique constraint deletes that row and takes its place, so saving an existing
        // post overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `PostDetail`(`id`,`userId`,`type`,`file`,`thumbnail`,`caption`,`created`,`isLiked`,`likesCount`,`commentsCount`,`phoneNumber`,`name`,`photoURL`,`height`,`quickbloxID`,`width`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Every field is bound as text, and a Java null becomes SQL NULL. Position n matches the nth
      // column in the insert list; for example, caption goes to position 6 and width to 16.
      @Override
      public void bind(SupportSQLiteStatement stmt, PostDetail value) {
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
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCaption());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreated());
        }
        // isLiked, likesCount and commentsCount come from String getters, so they are bound and
        // stored as text, not numbers.
        if (value.getIsLiked() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIsLiked());
        }
        if (value.getLikesCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLikesCount());
        }
        if (value.getCommentsCount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommentsCount());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhoneNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getPhotoURL() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPhotoURL());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHeight());
        }
        if (value.getQuickbloxID() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getQuickbloxID());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getWidth());
        }
      }
    };
    this.__deletionAdapterOfPostDetail = new EntityDeletionOrUpdateAdapter<PostDetail>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id; every other field of the passed object is ignored.
        return "DELETE FROM `PostDetail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostDetail value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such a call deletes no
        // row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPostDetail = new EntityDeletionOrUpdateAdapter<PostDetail>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement's changes. An id
        // that matches no row changes nothing, and no row is inserted.
        return "UPDATE OR ABORT `PostDetail` SET `id` = ?,`userId` = ?,`type` = ?,`file` = ?,`thumbnail` = ?,`caption` = ?,`created` = ?,`isLiked` = ?,`likesCount` = ?,`commentsCount` = ?,`phoneNumber` = ?,`name` = ?,`photoURL` = ?,`height` = ?,`quickbloxID` = ?,`width` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostDetail value) {
        // Positions 1 to 16 set every column, including id set to its own value, and position 17
        // fills the WHERE key. For example, a post with id "p1" becomes SET id='p1', ... WHERE
        // id='p1'.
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
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCaption());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreated());
        }
        if (value.getIsLiked() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIsLiked());
        }
        if (value.getLikesCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLikesCount());
        }
        if (value.getCommentsCount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommentsCount());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhoneNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getPhotoURL() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPhotoURL());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHeight());
        }
        if (value.getQuickbloxID() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getQuickbloxID());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getWidth());
        }
        // The second binding of the id fills the WHERE placeholder with the same value written to
        // position 1. The row is therefore found by the id the object carries, and this method can
        // never move a row to a different id.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
      }
    };
    // Built once and handed out through acquire and release, so repeated clearAll calls can reuse
    // one compiled statement instead of preparing a new one each time.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PostDetail";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(final List<PostDetail> postsDetail) {
    // One transaction covers the whole list. If any row throws, endTransaction runs without the
    // success mark and no row from the list is kept; an empty list commits nothing.
    __db.beginTransaction();
    try {
      // Binds and executes the insert once for each element, in list order.
      __insertionAdapterOfPostDetail.insert(postsDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(final PostDetail post_Detail) {
    // Same transaction pattern as saveAll for a single post, so a failed insert leaves the table
    // as it was.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPostDetail.insert(post_Detail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PostDetail post_Detail) {
    __db.beginTransaction();
    try {
      // The adapter binds the id and runs the delete; the affected-row count it returns is
      // discarded here.
      __deletionAdapterOfPostDetail.handle(post_Detail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PostDetail post_Detail) {
    __db.beginTransaction();
    try {
      // If the OR ABORT update throws, setTransactionSuccessful is skipped. endTransaction then
      // rolls the change back and the exception reaches the caller.
      __updateAdapterOfPostDetail.handle(post_Detail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement; running it on an already empty table just affects zero
      // rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<PostDetail> findAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite yields. No transaction is
    // opened around this read.
    final String _sql = "SELECT * FROM  PostDetail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop. A renamed or missing column
      // makes this throw instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
      final int _cursorIndexOfLikesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likesCount");
      final int _cursorIndexOfCommentsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsCount");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "photoURL");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfQuickbloxID = CursorUtil.getColumnIndexOrThrow(_cursor, "quickbloxID");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      // Sized to the cursor's row count; an empty table yields an empty list, never null.
      final List<PostDetail> _result = new ArrayList<PostDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PostDetail _item;
        // Each row builds a new object through the no-argument constructor and the setters, so
        // PostDetail must keep both for this read to work.
        _item = new PostDetail();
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
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final String _tmpCaption;
        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        _item.setCaption(_tmpCaption);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item.setCreated(_tmpCreated);
        final String _tmpIsLiked;
        _tmpIsLiked = _cursor.getString(_cursorIndexOfIsLiked);
        _item.setIsLiked(_tmpIsLiked);
        final String _tmpLikesCount;
        _tmpLikesCount = _cursor.getString(_cursorIndexOfLikesCount);
        _item.setLikesCount(_tmpLikesCount);
        final String _tmpCommentsCount;
        _tmpCommentsCount = _cursor.getString(_cursorIndexOfCommentsCount);
        _item.setCommentsCount(_tmpCommentsCount);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPhotoURL;
        _tmpPhotoURL = _cursor.getString(_cursorIndexOfPhotoURL);
        _item.setPhotoURL(_tmpPhotoURL);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpQuickbloxID;
        _tmpQuickbloxID = _cursor.getString(_cursorIndexOfQuickbloxID);
        _item.setQuickbloxID(_tmpQuickbloxID);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        // Rows are appended in cursor order, one object per row, with no filtering or
        // de-duplication.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen even if a column lookup
      // throws, so neither is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
