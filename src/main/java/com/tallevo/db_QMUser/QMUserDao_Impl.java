package com.tallevo.db_QMUser;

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

import com.tallevo.Messages.qb_msgs.GroupUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QMUserDao_Impl implements QMUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QMUser> __insertionAdapterOfQMUser;

  private final EntityDeletionOrUpdateAdapter<QMUser> __deletionAdapterOfQMUser;

  private final EntityDeletionOrUpdateAdapter<QMUser> __updateAdapterOfQMUser;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public QMUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQMUser = new EntityInsertionAdapter<QMUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `QMUser`(`id`,`avatar`,`status`,`createdAt`,`updatedAt`,`fullName`,`email`,`login`,`phone`,`website`,`lastRequestAt`,`externalId`,`facebookId`,`twitterId`,`twitterDigitsId`,`blobId`,`tags`,`password`,`oldPassword`,`customData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QMUser value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getUpdatedAt());
        if (value.getFullName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFullName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getLogin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogin());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhone());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWebsite());
        }
        stmt.bindLong(11, value.getLastRequestAt());
        if (value.getExternalId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExternalId());
        }
        if (value.getFacebookId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFacebookId());
        }
        if (value.getTwitterId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTwitterId());
        }
        if (value.getTwitterDigitsId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTwitterDigitsId());
        }
        if (value.getBlobId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getBlobId());
        }
        if (value.getTags() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTags());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPassword());
        }
        if (value.getOldPassword() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOldPassword());
        }
        if (value.getCustomData() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCustomData());
        }
      }
    };
    this.__deletionAdapterOfQMUser = new EntityDeletionOrUpdateAdapter<QMUser>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `QMUser` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QMUser value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfQMUser = new EntityDeletionOrUpdateAdapter<QMUser>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `QMUser` SET `id` = ?,`avatar` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ?,`fullName` = ?,`email` = ?,`login` = ?,`phone` = ?,`website` = ?,`lastRequestAt` = ?,`externalId` = ?,`facebookId` = ?,`twitterId` = ?,`twitterDigitsId` = ?,`blobId` = ?,`tags` = ?,`password` = ?,`oldPassword` = ?,`customData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QMUser value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getUpdatedAt());
        if (value.getFullName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFullName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getLogin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogin());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhone());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWebsite());
        }
        stmt.bindLong(11, value.getLastRequestAt());
        if (value.getExternalId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExternalId());
        }
        if (value.getFacebookId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFacebookId());
        }
        if (value.getTwitterId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTwitterId());
        }
        if (value.getTwitterDigitsId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTwitterDigitsId());
        }
        if (value.getBlobId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getBlobId());
        }
        if (value.getTags() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTags());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPassword());
        }
        if (value.getOldPassword() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOldPassword());
        }
        if (value.getCustomData() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCustomData());
        }
        if (value.getId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QMUser";
        return _query;
      }
    };
  }

  @Override
  public void save(final QMUser QMUser) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQMUser.insert(QMUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAll(final List<QMUser> QMUsers) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQMUser.insert(QMUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final QMUser QMUser) {
    __db.beginTransaction();
    try {
      __updateAdapterOfQMUser.handle(QMUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final QMUser QMUser) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfQMUser.handle(QMUser);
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
      __preparedStmtOfClearAll.release(_stmt);
    }
  }


  @Override
  public List<QMUser> getAllUsers() {
    final String _sql = "SELECT * FROM QMUser ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfLastRequestAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestAt");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfFacebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "facebookId");
      final int _cursorIndexOfTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterId");
      final int _cursorIndexOfTwitterDigitsId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterDigitsId");
      final int _cursorIndexOfBlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "blobId");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfOldPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPassword");
      final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
      final List<QMUser> _result = new ArrayList<QMUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QMUser _item;
        _item = new QMUser();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpLogin;
        _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        _item.setLogin(_tmpLogin);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpWebsite;
        _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        _item.setWebsite(_tmpWebsite);
        final long _tmpLastRequestAt;
        _tmpLastRequestAt = _cursor.getLong(_cursorIndexOfLastRequestAt);
        _item.setLastRequestAt(_tmpLastRequestAt);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _item.setExternalId(_tmpExternalId);
        final String _tmpFacebookId;
        _tmpFacebookId = _cursor.getString(_cursorIndexOfFacebookId);
        _item.setFacebookId(_tmpFacebookId);
        final String _tmpTwitterId;
        _tmpTwitterId = _cursor.getString(_cursorIndexOfTwitterId);
        _item.setTwitterId(_tmpTwitterId);
        final String _tmpTwitterDigitsId;
        _tmpTwitterDigitsId = _cursor.getString(_cursorIndexOfTwitterDigitsId);
        _item.setTwitterDigitsId(_tmpTwitterDigitsId);
        final Integer _tmpBlobId;
        if (_cursor.isNull(_cursorIndexOfBlobId)) {
          _tmpBlobId = null;
        } else {
          _tmpBlobId = _cursor.getInt(_cursorIndexOfBlobId);
        }
        _item.setBlobId(_tmpBlobId);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.setTags(_tmpTags);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _item.setPassword(_tmpPassword);
        final String _tmpOldPassword;
        _tmpOldPassword = _cursor.getString(_cursorIndexOfOldPassword);
        _item.setOldPassword(_tmpOldPassword);
        final String _tmpCustomData;
        _tmpCustomData = _cursor.getString(_cursorIndexOfCustomData);
        _item.setCustomData(_tmpCustomData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<QMUser>> getAllLiveUsers() {
    final String _sql = "SELECT * FROM QMUser ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"QMUser"}, new Callable<List<QMUser>>() {
      @Override
      public List<QMUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfLastRequestAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestAt");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfFacebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "facebookId");
          final int _cursorIndexOfTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterId");
          final int _cursorIndexOfTwitterDigitsId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterDigitsId");
          final int _cursorIndexOfBlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "blobId");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfOldPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPassword");
          final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
          final List<QMUser> _result = new ArrayList<QMUser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QMUser _item;
            _item = new QMUser();
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.setAvatar(_tmpAvatar);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            _item.setFullName(_tmpFullName);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final String _tmpLogin;
            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            _item.setLogin(_tmpLogin);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpWebsite;
            _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            _item.setWebsite(_tmpWebsite);
            final long _tmpLastRequestAt;
            _tmpLastRequestAt = _cursor.getLong(_cursorIndexOfLastRequestAt);
            _item.setLastRequestAt(_tmpLastRequestAt);
            final String _tmpExternalId;
            _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            _item.setExternalId(_tmpExternalId);
            final String _tmpFacebookId;
            _tmpFacebookId = _cursor.getString(_cursorIndexOfFacebookId);
            _item.setFacebookId(_tmpFacebookId);
            final String _tmpTwitterId;
            _tmpTwitterId = _cursor.getString(_cursorIndexOfTwitterId);
            _item.setTwitterId(_tmpTwitterId);
            final String _tmpTwitterDigitsId;
            _tmpTwitterDigitsId = _cursor.getString(_cursorIndexOfTwitterDigitsId);
            _item.setTwitterDigitsId(_tmpTwitterDigitsId);
            final Integer _tmpBlobId;
            if (_cursor.isNull(_cursorIndexOfBlobId)) {
              _tmpBlobId = null;
            } else {
              _tmpBlobId = _cursor.getInt(_cursorIndexOfBlobId);
            }
            _item.setBlobId(_tmpBlobId);
            final String _tmpTags;
            _tmpTags = _cursor.getString(_cursorIndexOfTags);
            _item.setTags(_tmpTags);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            _item.setPassword(_tmpPassword);
            final String _tmpOldPassword;
            _tmpOldPassword = _cursor.getString(_cursorIndexOfOldPassword);
            _item.setOldPassword(_tmpOldPassword);
            final String _tmpCustomData;
            _tmpCustomData = _cursor.getString(_cursorIndexOfCustomData);
            _item.setCustomData(_tmpCustomData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }


  @Override
  public QMUser findUserById(final Integer id) {
    final String _sql = "SELECT * FROM QMUser WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfLastRequestAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestAt");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfFacebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "facebookId");
      final int _cursorIndexOfTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterId");
      final int _cursorIndexOfTwitterDigitsId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterDigitsId");
      final int _cursorIndexOfBlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "blobId");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfOldPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPassword");
      final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
      final QMUser _result;
      if(_cursor.moveToFirst()) {
        _result = new QMUser();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpLogin;
        _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        _result.setLogin(_tmpLogin);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpWebsite;
        _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        _result.setWebsite(_tmpWebsite);
        final long _tmpLastRequestAt;
        _tmpLastRequestAt = _cursor.getLong(_cursorIndexOfLastRequestAt);
        _result.setLastRequestAt(_tmpLastRequestAt);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _result.setExternalId(_tmpExternalId);
        final String _tmpFacebookId;
        _tmpFacebookId = _cursor.getString(_cursorIndexOfFacebookId);
        _result.setFacebookId(_tmpFacebookId);
        final String _tmpTwitterId;
        _tmpTwitterId = _cursor.getString(_cursorIndexOfTwitterId);
        _result.setTwitterId(_tmpTwitterId);
        final String _tmpTwitterDigitsId;
        _tmpTwitterDigitsId = _cursor.getString(_cursorIndexOfTwitterDigitsId);
        _result.setTwitterDigitsId(_tmpTwitterDigitsId);
        final Integer _tmpBlobId;
        if (_cursor.isNull(_cursorIndexOfBlobId)) {
          _tmpBlobId = null;
        } else {
          _tmpBlobId = _cursor.getInt(_cursorIndexOfBlobId);
        }
        _result.setBlobId(_tmpBlobId);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _result.setTags(_tmpTags);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result.setPassword(_tmpPassword);
        final String _tmpOldPassword;
        _tmpOldPassword = _cursor.getString(_cursorIndexOfOldPassword);
        _result.setOldPassword(_tmpOldPassword);
        final String _tmpCustomData;
        _tmpCustomData = _cursor.getString(_cursorIndexOfCustomData);
        _result.setCustomData(_tmpCustomData);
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
  public QMUser findUserByNumber(final String PhoneNumber) {
    final String _sql = "SELECT * FROM QMUser WHERE login = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (PhoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, PhoneNumber);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfLastRequestAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestAt");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfFacebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "facebookId");
      final int _cursorIndexOfTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterId");
      final int _cursorIndexOfTwitterDigitsId = CursorUtil.getColumnIndexOrThrow(_cursor, "twitterDigitsId");
      final int _cursorIndexOfBlobId = CursorUtil.getColumnIndexOrThrow(_cursor, "blobId");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfOldPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPassword");
      final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
      final QMUser _result;
      if(_cursor.moveToFirst()) {
        _result = new QMUser();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpLogin;
        _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        _result.setLogin(_tmpLogin);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpWebsite;
        _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        _result.setWebsite(_tmpWebsite);
        final long _tmpLastRequestAt;
        _tmpLastRequestAt = _cursor.getLong(_cursorIndexOfLastRequestAt);
        _result.setLastRequestAt(_tmpLastRequestAt);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _result.setExternalId(_tmpExternalId);
        final String _tmpFacebookId;
        _tmpFacebookId = _cursor.getString(_cursorIndexOfFacebookId);
        _result.setFacebookId(_tmpFacebookId);
        final String _tmpTwitterId;
        _tmpTwitterId = _cursor.getString(_cursorIndexOfTwitterId);
        _result.setTwitterId(_tmpTwitterId);
        final String _tmpTwitterDigitsId;
        _tmpTwitterDigitsId = _cursor.getString(_cursorIndexOfTwitterDigitsId);
        _result.setTwitterDigitsId(_tmpTwitterDigitsId);
        final Integer _tmpBlobId;
        if (_cursor.isNull(_cursorIndexOfBlobId)) {
          _tmpBlobId = null;
        } else {
          _tmpBlobId = _cursor.getInt(_cursorIndexOfBlobId);
        }
        _result.setBlobId(_tmpBlobId);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _result.setTags(_tmpTags);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result.setPassword(_tmpPassword);
        final String _tmpOldPassword;
        _tmpOldPassword = _cursor.getString(_cursorIndexOfOldPassword);
        _result.setOldPassword(_tmpOldPassword);
        final String _tmpCustomData;
        _tmpCustomData = _cursor.getString(_cursorIndexOfCustomData);
        _result.setCustomData(_tmpCustomData);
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
  public String findPhoneNumberById(final Integer userId) {
    final String _sql = "SELECT login FROM QMUser WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
  public String getExternalIdByQBId(final Integer userId) {
    final String _sql = "SELECT externalId FROM QMUser WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
  public List<QMUser> findUserByIds(final SupportSQLiteQuery query) {
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final List<QMUser> _result = new ArrayList<QMUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QMUser _item;
        _item = __entityCursorConverter_comTallevoDbQMUserQMUser(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<QMUser> finQBUserAndPhonebookByIds(final SupportSQLiteQuery query) {
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final List<QMUser> _result = new ArrayList<QMUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QMUser _item;
        _item = __entityCursorConverter_comTallevoDbQMUserQMUser(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<GroupUserModel> findNameNumberFromQMUserAndPhonebookByIds(final SupportSQLiteQuery query) {
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final List<GroupUserModel> _result = new ArrayList<GroupUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupUserModel _item;
        _item = __entityCursorConverter_comTallevoMessagesQbMsgsGroupUserModel(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "Select count(*) from qmuser";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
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

  private QMUser __entityCursorConverter_comTallevoDbQMUserQMUser(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfAvatar = cursor.getColumnIndex("avatar");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfFullName = cursor.getColumnIndex("fullName");
    final int _cursorIndexOfEmail = cursor.getColumnIndex("email");
    final int _cursorIndexOfLogin = cursor.getColumnIndex("login");
    final int _cursorIndexOfPhone = cursor.getColumnIndex("phone");
    final int _cursorIndexOfWebsite = cursor.getColumnIndex("website");
    final int _cursorIndexOfLastRequestAt = cursor.getColumnIndex("lastRequestAt");
    final int _cursorIndexOfExternalId = cursor.getColumnIndex("externalId");
    final int _cursorIndexOfFacebookId = cursor.getColumnIndex("facebookId");
    final int _cursorIndexOfTwitterId = cursor.getColumnIndex("twitterId");
    final int _cursorIndexOfTwitterDigitsId = cursor.getColumnIndex("twitterDigitsId");
    final int _cursorIndexOfBlobId = cursor.getColumnIndex("blobId");
    final int _cursorIndexOfTags = cursor.getColumnIndex("tags");
    final int _cursorIndexOfPassword = cursor.getColumnIndex("password");
    final int _cursorIndexOfOldPassword = cursor.getColumnIndex("oldPassword");
    final int _cursorIndexOfCustomData = cursor.getColumnIndex("customData");
    final QMUser _entity;
    _entity = new QMUser();
    if (_cursorIndexOfId != -1) {
      final Integer _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getInt(_cursorIndexOfId);
      }
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfAvatar != -1) {
      final String _tmpAvatar;
      _tmpAvatar = cursor.getString(_cursorIndexOfAvatar);
      _entity.setAvatar(_tmpAvatar);
    }
    if (_cursorIndexOfStatus != -1) {
      final String _tmpStatus;
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
      _entity.setStatus(_tmpStatus);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      _entity.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _entity.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfFullName != -1) {
      final String _tmpFullName;
      _tmpFullName = cursor.getString(_cursorIndexOfFullName);
      _entity.setFullName(_tmpFullName);
    }
    if (_cursorIndexOfEmail != -1) {
      final String _tmpEmail;
      _tmpEmail = cursor.getString(_cursorIndexOfEmail);
      _entity.setEmail(_tmpEmail);
    }
    if (_cursorIndexOfLogin != -1) {
      final String _tmpLogin;
      _tmpLogin = cursor.getString(_cursorIndexOfLogin);
      _entity.setLogin(_tmpLogin);
    }
    if (_cursorIndexOfPhone != -1) {
      final String _tmpPhone;
      _tmpPhone = cursor.getString(_cursorIndexOfPhone);
      _entity.setPhone(_tmpPhone);
    }
    if (_cursorIndexOfWebsite != -1) {
      final String _tmpWebsite;
      _tmpWebsite = cursor.getString(_cursorIndexOfWebsite);
      _entity.setWebsite(_tmpWebsite);
    }
    if (_cursorIndexOfLastRequestAt != -1) {
      final long _tmpLastRequestAt;
      _tmpLastRequestAt = cursor.getLong(_cursorIndexOfLastRequestAt);
      _entity.setLastRequestAt(_tmpLastRequestAt);
    }
    if (_cursorIndexOfExternalId != -1) {
      final String _tmpExternalId;
      _tmpExternalId = cursor.getString(_cursorIndexOfExternalId);
      _entity.setExternalId(_tmpExternalId);
    }
    if (_cursorIndexOfFacebookId != -1) {
      final String _tmpFacebookId;
      _tmpFacebookId = cursor.getString(_cursorIndexOfFacebookId);
      _entity.setFacebookId(_tmpFacebookId);
    }
    if (_cursorIndexOfTwitterId != -1) {
      final String _tmpTwitterId;
      _tmpTwitterId = cursor.getString(_cursorIndexOfTwitterId);
      _entity.setTwitterId(_tmpTwitterId);
    }
    if (_cursorIndexOfTwitterDigitsId != -1) {
      final String _tmpTwitterDigitsId;
      _tmpTwitterDigitsId = cursor.getString(_cursorIndexOfTwitterDigitsId);
      _entity.setTwitterDigitsId(_tmpTwitterDigitsId);
    }
    if (_cursorIndexOfBlobId != -1) {
      final Integer _tmpBlobId;
      if (cursor.isNull(_cursorIndexOfBlobId)) {
        _tmpBlobId = null;
      } else {
        _tmpBlobId = cursor.getInt(_cursorIndexOfBlobId);
      }
      _entity.setBlobId(_tmpBlobId);
    }
    if (_cursorIndexOfTags != -1) {
      final String _tmpTags;
      _tmpTags = cursor.getString(_cursorIndexOfTags);
      _entity.setTags(_tmpTags);
    }
    if (_cursorIndexOfPassword != -1) {
      final String _tmpPassword;
      _tmpPassword = cursor.getString(_cursorIndexOfPassword);
      _entity.setPassword(_tmpPassword);
    }
    if (_cursorIndexOfOldPassword != -1) {
      final String _tmpOldPassword;
      _tmpOldPassword = cursor.getString(_cursorIndexOfOldPassword);
      _entity.setOldPassword(_tmpOldPassword);
    }
    if (_cursorIndexOfCustomData != -1) {
      final String _tmpCustomData;
      _tmpCustomData = cursor.getString(_cursorIndexOfCustomData);
      _entity.setCustomData(_tmpCustomData);
    }
    return _entity;
  }

  private GroupUserModel __entityCursorConverter_comTallevoMessagesQbMsgsGroupUserModel(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfNumber = cursor.getColumnIndex("number");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final Integer _tmpId;
    if (_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final String _tmpNumber;
    if (_cursorIndexOfNumber == -1) {
      _tmpNumber = null;
    } else {
      _tmpNumber = cursor.getString(_cursorIndexOfNumber);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final GroupUserModel _entity;
    _entity = new GroupUserModel(_tmpId,_tmpNumber,_tmpName);
    return _entity;
  }
}
