/*
 * Implements StoryDetailDao over a RoomDatabase. The constructor builds one statement adapter for
 * each kind of write, and the DAO methods reuse those adapters. Every write runs in its own
 * transaction that commits only when setTransactionSuccessful is reached, so an exception rolls
 * the write back. Delete and update find the row by phoneNumber. All five columns are bound and
 * read as strings, with Java null mapped to SQL NULL, and findAll maps each cursor row back into a
 * new StoryDetail through its setters.
 */
package com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StoryDetailDao_Impl implements StoryDetailDao {
  // Database handle shared by every adapter and used to open each transaction and query.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StoryDetail> __insertionAdapterOfStoryDetail;

  private final EntityDeletionOrUpdateAdapter<StoryDetail> __deletionAdapterOfStoryDetail;

  private final EntityDeletionOrUpdateAdapter<StoryDetail> __updateAdapterOfStoryDetail;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public StoryDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoryDetail = new EntityInsertionAdapter<StoryDetail>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions 1 to 5 follow this column list, so bind must use the same order; a
        // row that conflicts on a unique key is replaced instead of raising an error.
        return "INSERT OR REPLACE INTO `StoryDetail`(`phoneNumber`,`name`,`photoURL`,`userId`,`IsLastStoryRead`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoryDetail value) {
        // Each nullable getter is bound as NULL so that a null value is never passed to
        // bindString.
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhoneNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhotoURL() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoURL());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        if (value.getIsLastStoryRead() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIsLastStoryRead());
        }
      }
    };
    this.__deletionAdapterOfStoryDetail = new EntityDeletionOrUpdateAdapter<StoryDetail>(__db) {
      @Override
      public String createQuery() {
        // Matches on phoneNumber only, so the other fields of the passed object do not affect
        // which row is removed; when no row matches, nothing is deleted.
        return "DELETE FROM `StoryDetail` WHERE `phoneNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoryDetail value) {
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhoneNumber());
        }
      }
    };
    this.__updateAdapterOfStoryDetail = new EntityDeletionOrUpdateAdapter<StoryDetail>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all five columns of the row whose phoneNumber equals parameter 6; OR ABORT
        // makes a constraint violation fail this statement instead of replacing rows.
        return "UPDATE OR ABORT `StoryDetail` SET `phoneNumber` = ?,`name` = ?,`photoURL` = ?,`userId` = ?,`IsLastStoryRead` = ? WHERE `phoneNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoryDetail value) {
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhoneNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhotoURL() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoURL());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        if (value.getIsLastStoryRead() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIsLastStoryRead());
        }
        // Parameter 6 is the WHERE key and carries the same phoneNumber as parameter 1, so an
        // update never changes the key itself.
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhoneNumber());
        }
      }
    };
    // Compiled once and reused across clearAll calls, because its SQL has no parameters.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StoryDetail";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(List<StoryDetail> dataList) {
    // The whole list goes into one transaction, so if any insert throws, endTransaction runs
    // without the success mark and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoryDetail.insert(dataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(StoryDetail data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoryDetail.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(StoryDetail data) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStoryDetail.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(StoryDetail data) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStoryDetail.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearIds(Set<String> userIds) {
    // The SQL is assembled on each call because the number of placeholders equals the set size;
    // for three ids it becomes NOT IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM StoryDetail WHERE userId NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, userIds.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    // Bind indexes are 1-based and follow the set's iteration order, one per element.
    int _argIndex = 1;
    for (String _item : userIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction starts; only its execution runs
    // inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the shared statement is returned even
      // when the delete throws.
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<StoryDetail> findAll() {
    final String _sql = "SELECT * FROM  StoryDetail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are resolved by name once, before the loop; a missing column throws
      // before any row is read.
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "photoURL");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsLastStoryRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IsLastStoryRead");
      // Capacity comes from the row count, and an empty table gives an empty list, never null.
      final List<StoryDetail> _result = new ArrayList<StoryDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoryDetail _item;
        _item = new StoryDetail();
        _item.setPhoneNumber(_cursor.getString(_cursorIndexOfPhoneNumber));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPhotoURL(_cursor.getString(_cursorIndexOfPhotoURL));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        // IsLastStoryRead is read back as text, matching how the insert binds it, not as a
        // boolean.
        _item.setIsLastStoryRead(_cursor.getString(_cursorIndexOfIsLastStoryRead));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query object are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
