/*
 * Sets up the app's Room database over SQLite with ten tables, and hands out one shared DAO for
 * each group of queries. createOpenHelper builds an open helper whose callback creates, drops or
 * checks every table against the expected schema at version 22. When the database opens, the
 * callback records it in mDatabase and starts the invalidation tracker, which watches the same ten
 * table names listed in createInvalidationTracker. Each DAO accessor builds its object once,
 * caches it in a volatile field and returns it to every later caller. clearAllTables empties every
 * table in one transaction and then compacts the file.
 */
package com.tallevo.Messages.Channels.chatList.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetailDoa;
import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetailDoa_Impl;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetailDao;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetailDao_Impl;
import com.tallevo.Explore.Notification.NotificationModel.NotificationDetailDao;
import com.tallevo.Explore.Notification.NotificationModel.NotificationDetailDao_Impl;
import com.tallevo.Messages.Channels.PhoneContacts.db.PhonebookDao;
import com.tallevo.Messages.Channels.PhoneContacts.db.PhonebookDao_Impl;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetailDao;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetailDao_Impl;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetailDao;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetailDao_Impl;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao_Impl;
import com.tallevo.call_logs.dbCallLogs.LogsDao;
import com.tallevo.call_logs.dbCallLogs.LogsDao_Impl;
import com.tallevo.db_QMUser.QMUserDao;
import com.tallevo.db_QMUser.QMUserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the abstract DAO accessors and schema hooks of TallevoDatabase. The table names,
 * column lists and indexes appear in four places: createAllTables, dropAllTables,
 * validateMigration and the tracker and clear lists. A schema change that misses any one of them
 * either fails validation or leaves a table untracked.
 */
public final class TallevoDatabase_Impl extends TallevoDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block is fully visible to threads that
   * read the field without the lock. The same rule holds for the nine DAO fields below.
   */
  private volatile QBDialogDao _qBDialogDao;

  private volatile PhonebookDao _phonebookDao;

  private volatile QMUserDao _qMUserDao;

  private volatile ChatMessageDao _chatMessageDao;

  private volatile LogsDao _logsDao;

  private volatile NotificationDetailDao _notificationDetailDao;

  private volatile PostDetailDao _postDetailDao;

  private volatile CommentsDetailDoa _commentsDetailDoa;

  private volatile StoryDetailDao _storyDetailDao;

  private volatile StoryDataDetailDao _storyDataDetailDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(22) fixes the schema version. RoomOpenHelper compares it with the version stored in
    // the file to choose between creating the tables, running migrations and simply opening. The
    // two hash strings passed after the delegate are checked against the identity_hash row in
    // room_master_table when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(22) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // QBDialog is keyed by the text dialogId. The NOT NULL columns here must match the columns
        // marked true in validateMigration, or any later migration check fails for this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QBDialog` (`dialogId` TEXT NOT NULL, `type` INTEGER NOT NULL, `roomJid` TEXT, `title` TEXT, `photo` TEXT, `modifiedDateLocal` INTEGER NOT NULL, `customData` TEXT, `updatedAt` INTEGER NOT NULL, `userId` INTEGER, `recipientId` INTEGER, `unreadMessageCount` INTEGER, `lastMsg` TEXT, `occupants` TEXT, `lastMsgTime` INTEGER NOT NULL, PRIMARY KEY(`dialogId`))");
        // The id is AUTOINCREMENT, so SQLite assigns ever-increasing ids and does not reuse the
        // ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Phonebook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `name` TEXT)");
        // Makes number unique, so a second row with a number already stored breaks the constraint.
        // SQLite treats NULLs as distinct in a unique index, so any number of rows may still have
        // a NULL number.
        _db.execSQL("CREATE UNIQUE INDEX `index_Phonebook_number` ON `Phonebook` (`number`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QMUser` (`id` INTEGER NOT NULL, `avatar` TEXT, `status` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `fullName` TEXT, `email` TEXT, `login` TEXT, `phone` TEXT, `website` TEXT, `lastRequestAt` INTEGER NOT NULL, `externalId` TEXT, `facebookId` TEXT, `twitterId` TEXT, `twitterDigitsId` TEXT, `blobId` INTEGER, `tags` TEXT, `password` TEXT, `oldPassword` TEXT, `customData` TEXT, PRIMARY KEY(`id`))");
        // ChatMessages keeps an autoincrement row id alongside msgId, and msgId is made unique by
        // the index on the next statement. Rows for one conversation are linked only through the
        // qbdialogId text. No foreign key ties it to QBDialog, so deleting a dialog leaves its
        // messages behind.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgId` TEXT NOT NULL, `qbdialogId` TEXT NOT NULL, `dateSent` INTEGER NOT NULL, `body` TEXT, `read` INTEGER, `readIds` TEXT, `deliveredIds` TEXT, `recipientId` INTEGER, `senderId` INTEGER, `markable` INTEGER NOT NULL, `delayed` INTEGER NOT NULL, `properties` TEXT, `attachments` TEXT, `saveToHistory` INTEGER NOT NULL, `complexProperties` TEXT, `msgStatus` TEXT)");
        // An insert whose msgId already exists hits this unique constraint, which keeps one stored
        // row per message id.
        _db.execSQL("CREATE UNIQUE INDEX `index_ChatMessages_msgId` ON `ChatMessages` (`msgId`)");
        // Every Logs column is TEXT, including duration and createdAt, so ORDER BY on them
        // compares strings. For example, "9" sorts after "10" because the character '9' is greater
        // than '1'.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Logs` (`id` TEXT NOT NULL, `senderID` TEXT, `senderNo` TEXT, `receiverNo` TEXT, `sessionID` TEXT, `membersID` TEXT, `isGroup` TEXT, `isAudio` TEXT, `dialogID` TEXT, `groupName` TEXT, `duration` TEXT, `groupPhoto` TEXT, `callState` TEXT, `createdAt` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationDetail` (`id` TEXT NOT NULL, `identity` TEXT, `toNumber` TEXT, `fromNumber` TEXT, `title` TEXT, `body` TEXT, `flag` TEXT, `postId` TEXT, `completeRequest` TEXT, `status` TEXT, `message` TEXT, `generatedmessage` TEXT, `postImageUrl` TEXT, `fromName` TEXT, `comment` TEXT, `createdAt` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PostDetail` (`id` TEXT NOT NULL, `userId` TEXT, `type` TEXT, `file` TEXT, `thumbnail` TEXT, `caption` TEXT, `created` TEXT, `isLiked` TEXT, `likesCount` TEXT, `commentsCount` TEXT, `phoneNumber` TEXT, `name` TEXT, `photoURL` TEXT, `height` TEXT, `quickbloxID` TEXT, `width` TEXT, PRIMARY KEY(`id`))");
        // postId is required, but no foreign key links it to PostDetail. Comments therefore stay
        // when their post is deleted and must be removed separately.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommentsDetail` (`id` TEXT NOT NULL, `postId` TEXT NOT NULL, `userId` TEXT, `comment` TEXT, `created` TEXT, `userPhoneNumber` TEXT, `userName` TEXT, `userPhotoURL` TEXT, PRIMARY KEY(`id`))");
        // phoneNumber is the primary key, so this table holds at most one row per phone number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoryDetail` (`phoneNumber` TEXT NOT NULL, `name` TEXT, `photoURL` TEXT, `userId` TEXT, `IsLastStoryRead` TEXT, PRIMARY KEY(`phoneNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoryDataDetail` (`id` TEXT NOT NULL, `userId` TEXT, `type` TEXT, `file` TEXT, `caption` TEXT, `created` TEXT, `expire` TEXT, `isRead` TEXT, `views` TEXT, `time_duration` TEXT, `quickbloxID` TEXT, PRIMARY KEY(`id`))");
        // Holds the schema identity that RoomOpenHelper checks on each open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The id is fixed and the statement is INSERT OR REPLACE, so running it again overwrites
        // the single row instead of adding another. The hash written here matches the first hash
        // passed to RoomOpenHelper, and the two must change together with the schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"34e3d854cf9cdb5e158ce959e0f1d7da\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `QBDialog`");
        _db.execSQL("DROP TABLE IF EXISTS `Phonebook`");
        _db.execSQL("DROP TABLE IF EXISTS `QMUser`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessages`");
        _db.execSQL("DROP TABLE IF EXISTS `Logs`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `PostDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `CommentsDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `StoryDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `StoryDataDetail`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection first, so the base class has a database to work with before
        // the tracker and callbacks run.
        mDatabase = _db;
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker. Callbacks run after this, so they see a database that is
        // already recorded and tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any leftover triggers of the kind Room uses to keep FTS tables in sync, so they
        // cannot interfere with the migration. None of the tables created in this code is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 14 equals QBDialog's column count. dialogId below is ("TEXT",
        // true, 1): NOT NULL and the first primary-key column, matching PRIMARY KEY(`dialogId`) in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsQBDialog = new HashMap<String, TableInfo.Column>(14);
        _columnsQBDialog.put("dialogId", new TableInfo.Column("dialogId", "TEXT", true, 1));
        _columnsQBDialog.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsQBDialog.put("roomJid", new TableInfo.Column("roomJid", "TEXT", false, 0));
        _columnsQBDialog.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsQBDialog.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
        _columnsQBDialog.put("modifiedDateLocal", new TableInfo.Column("modifiedDateLocal", "INTEGER", true, 0));
        _columnsQBDialog.put("customData", new TableInfo.Column("customData", "TEXT", false, 0));
        _columnsQBDialog.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsQBDialog.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0));
        _columnsQBDialog.put("recipientId", new TableInfo.Column("recipientId", "INTEGER", false, 0));
        _columnsQBDialog.put("unreadMessageCount", new TableInfo.Column("unreadMessageCount", "INTEGER", false, 0));
        _columnsQBDialog.put("lastMsg", new TableInfo.Column("lastMsg", "TEXT", false, 0));
        _columnsQBDialog.put("occupants", new TableInfo.Column("occupants", "TEXT", false, 0));
        _columnsQBDialog.put("lastMsgTime", new TableInfo.Column("lastMsgTime", "INTEGER", true, 0));
        // QBDialog has no foreign keys and no indexes, so both sets are empty. The live table must
        // also have none, or the comparison fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysQBDialog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQBDialog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQBDialog = new TableInfo("QBDialog", _columnsQBDialog, _foreignKeysQBDialog, _indicesQBDialog);
        // Reads the live table's columns, foreign keys and indexes from the open database.
        final TableInfo _existingQBDialog = TableInfo.read(_db, "QBDialog");
        // equals compares names, column types, NOT NULL flags, primary-key positions, foreign keys
        // and indexes. For example, a migration that left lastMsgTime nullable would fail here.
        if (!_infoQBDialog.equals(_existingQBDialog)) {
          throw new IllegalStateException("Migration didn't properly handle QBDialog(com.tallevo.Messages.Channels.chatList.db.QBDialog).\n"
                  + " Expected:\n" + _infoQBDialog + "\n"
                  + " Found:\n" + _existingQBDialog);
        }
        // Phonebook has three columns. The INTEGER id with primary-key position 1 is what SQLite
        // reports for the autoincrement rowid key.
        final HashMap<String, TableInfo.Column> _columnsPhonebook = new HashMap<String, TableInfo.Column>(3);
        _columnsPhonebook.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPhonebook.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsPhonebook.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhonebook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhonebook = new HashSet<TableInfo.Index>(1);
        // The index name, its unique flag and its column list ["number"] must match the CREATE
        // UNIQUE INDEX in createAllTables. Renaming the index in only one place makes this check
        // throw.
        _indicesPhonebook.add(new TableInfo.Index("index_Phonebook_number", true, Arrays.asList("number")));
        final TableInfo _infoPhonebook = new TableInfo("Phonebook", _columnsPhonebook, _foreignKeysPhonebook, _indicesPhonebook);
        final TableInfo _existingPhonebook = TableInfo.read(_db, "Phonebook");
        if (!_infoPhonebook.equals(_existingPhonebook)) {
          throw new IllegalStateException("Migration didn't properly handle Phonebook(com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook).\n"
                  + " Expected:\n" + _infoPhonebook + "\n"
                  + " Found:\n" + _existingPhonebook);
        }
        // QMUser has 20 columns. id is a plain INTEGER primary key without AUTOINCREMENT, and
        // createdAt, updatedAt and lastRequestAt are the only other NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsQMUser = new HashMap<String, TableInfo.Column>(20);
        _columnsQMUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQMUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsQMUser.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsQMUser.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsQMUser.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsQMUser.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
        _columnsQMUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsQMUser.put("login", new TableInfo.Column("login", "TEXT", false, 0));
        _columnsQMUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsQMUser.put("website", new TableInfo.Column("website", "TEXT", false, 0));
        _columnsQMUser.put("lastRequestAt", new TableInfo.Column("lastRequestAt", "INTEGER", true, 0));
        _columnsQMUser.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0));
        _columnsQMUser.put("facebookId", new TableInfo.Column("facebookId", "TEXT", false, 0));
        _columnsQMUser.put("twitterId", new TableInfo.Column("twitterId", "TEXT", false, 0));
        _columnsQMUser.put("twitterDigitsId", new TableInfo.Column("twitterDigitsId", "TEXT", false, 0));
        _columnsQMUser.put("blobId", new TableInfo.Column("blobId", "INTEGER", false, 0));
        _columnsQMUser.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsQMUser.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsQMUser.put("oldPassword", new TableInfo.Column("oldPassword", "TEXT", false, 0));
        _columnsQMUser.put("customData", new TableInfo.Column("customData", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQMUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQMUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQMUser = new TableInfo("QMUser", _columnsQMUser, _foreignKeysQMUser, _indicesQMUser);
        final TableInfo _existingQMUser = TableInfo.read(_db, "QMUser");
        if (!_infoQMUser.equals(_existingQMUser)) {
          throw new IllegalStateException("Migration didn't properly handle QMUser(com.tallevo.db_QMUser.QMUser).\n"
                  + " Expected:\n" + _infoQMUser + "\n"
                  + " Found:\n" + _existingQMUser);
        }
        // ChatMessages has 17 columns. msgId, qbdialogId, dateSent, markable, delayed and
        // saveToHistory are required besides the id.
        final HashMap<String, TableInfo.Column> _columnsChatMessages = new HashMap<String, TableInfo.Column>(17);
        _columnsChatMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsChatMessages.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 0));
        _columnsChatMessages.put("qbdialogId", new TableInfo.Column("qbdialogId", "TEXT", true, 0));
        _columnsChatMessages.put("dateSent", new TableInfo.Column("dateSent", "INTEGER", true, 0));
        _columnsChatMessages.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsChatMessages.put("read", new TableInfo.Column("read", "INTEGER", false, 0));
        _columnsChatMessages.put("readIds", new TableInfo.Column("readIds", "TEXT", false, 0));
        _columnsChatMessages.put("deliveredIds", new TableInfo.Column("deliveredIds", "TEXT", false, 0));
        _columnsChatMessages.put("recipientId", new TableInfo.Column("recipientId", "INTEGER", false, 0));
        _columnsChatMessages.put("senderId", new TableInfo.Column("senderId", "INTEGER", false, 0));
        _columnsChatMessages.put("markable", new TableInfo.Column("markable", "INTEGER", true, 0));
        _columnsChatMessages.put("delayed", new TableInfo.Column("delayed", "INTEGER", true, 0));
        _columnsChatMessages.put("properties", new TableInfo.Column("properties", "TEXT", false, 0));
        _columnsChatMessages.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0));
        _columnsChatMessages.put("saveToHistory", new TableInfo.Column("saveToHistory", "INTEGER", true, 0));
        _columnsChatMessages.put("complexProperties", new TableInfo.Column("complexProperties", "TEXT", false, 0));
        _columnsChatMessages.put("msgStatus", new TableInfo.Column("msgStatus", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<TableInfo.Index>(1);
        // Expects the unique index on msgId from createAllTables, under exactly this name.
        _indicesChatMessages.add(new TableInfo.Index("index_ChatMessages_msgId", true, Arrays.asList("msgId")));
        final TableInfo _infoChatMessages = new TableInfo("ChatMessages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
        final TableInfo _existingChatMessages = TableInfo.read(_db, "ChatMessages");
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          throw new IllegalStateException("Migration didn't properly handle ChatMessages(com.tallevo.Messages.qb_msgs.db_msg.ChatMessages).\n"
                  + " Expected:\n" + _infoChatMessages + "\n"
                  + " Found:\n" + _existingChatMessages);
        }
        // Logs has 14 columns, all TEXT. Only the id key is required.
        final HashMap<String, TableInfo.Column> _columnsLogs = new HashMap<String, TableInfo.Column>(14);
        _columnsLogs.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLogs.put("senderID", new TableInfo.Column("senderID", "TEXT", false, 0));
        _columnsLogs.put("senderNo", new TableInfo.Column("senderNo", "TEXT", false, 0));
        _columnsLogs.put("receiverNo", new TableInfo.Column("receiverNo", "TEXT", false, 0));
        _columnsLogs.put("sessionID", new TableInfo.Column("sessionID", "TEXT", false, 0));
        _columnsLogs.put("membersID", new TableInfo.Column("membersID", "TEXT", false, 0));
        _columnsLogs.put("isGroup", new TableInfo.Column("isGroup", "TEXT", false, 0));
        _columnsLogs.put("isAudio", new TableInfo.Column("isAudio", "TEXT", false, 0));
        _columnsLogs.put("dialogID", new TableInfo.Column("dialogID", "TEXT", false, 0));
        _columnsLogs.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        _columnsLogs.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsLogs.put("groupPhoto", new TableInfo.Column("groupPhoto", "TEXT", false, 0));
        _columnsLogs.put("callState", new TableInfo.Column("callState", "TEXT", false, 0));
        _columnsLogs.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogs = new TableInfo("Logs", _columnsLogs, _foreignKeysLogs, _indicesLogs);
        final TableInfo _existingLogs = TableInfo.read(_db, "Logs");
        if (!_infoLogs.equals(_existingLogs)) {
          throw new IllegalStateException("Migration didn't properly handle Logs(com.tallevo.call_logs.dbCallLogs.Logs).\n"
                  + " Expected:\n" + _infoLogs + "\n"
                  + " Found:\n" + _existingLogs);
        }
        // NotificationDetail has 16 TEXT columns with the text id as its only required column.
        final HashMap<String, TableInfo.Column> _columnsNotificationDetail = new HashMap<String, TableInfo.Column>(16);
        _columnsNotificationDetail.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsNotificationDetail.put("identity", new TableInfo.Column("identity", "TEXT", false, 0));
        _columnsNotificationDetail.put("toNumber", new TableInfo.Column("toNumber", "TEXT", false, 0));
        _columnsNotificationDetail.put("fromNumber", new TableInfo.Column("fromNumber", "TEXT", false, 0));
        _columnsNotificationDetail.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotificationDetail.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsNotificationDetail.put("flag", new TableInfo.Column("flag", "TEXT", false, 0));
        _columnsNotificationDetail.put("postId", new TableInfo.Column("postId", "TEXT", false, 0));
        _columnsNotificationDetail.put("completeRequest", new TableInfo.Column("completeRequest", "TEXT", false, 0));
        _columnsNotificationDetail.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsNotificationDetail.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsNotificationDetail.put("generatedmessage", new TableInfo.Column("generatedmessage", "TEXT", false, 0));
        _columnsNotificationDetail.put("postImageUrl", new TableInfo.Column("postImageUrl", "TEXT", false, 0));
        _columnsNotificationDetail.put("fromName", new TableInfo.Column("fromName", "TEXT", false, 0));
        _columnsNotificationDetail.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsNotificationDetail.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationDetail = new TableInfo("NotificationDetail", _columnsNotificationDetail, _foreignKeysNotificationDetail, _indicesNotificationDetail);
        final TableInfo _existingNotificationDetail = TableInfo.read(_db, "NotificationDetail");
        if (!_infoNotificationDetail.equals(_existingNotificationDetail)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationDetail(com.tallevo.Explore.Notification.NotificationModel.NotificationDetail).\n"
                  + " Expected:\n" + _infoNotificationDetail + "\n"
                  + " Found:\n" + _existingNotificationDetail);
        }
        // PostDetail has 16 TEXT columns. The counts and sizes, such as likesCount and height, are
        // stored as text.
        final HashMap<String, TableInfo.Column> _columnsPostDetail = new HashMap<String, TableInfo.Column>(16);
        _columnsPostDetail.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPostDetail.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsPostDetail.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPostDetail.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsPostDetail.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsPostDetail.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        _columnsPostDetail.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsPostDetail.put("isLiked", new TableInfo.Column("isLiked", "TEXT", false, 0));
        _columnsPostDetail.put("likesCount", new TableInfo.Column("likesCount", "TEXT", false, 0));
        _columnsPostDetail.put("commentsCount", new TableInfo.Column("commentsCount", "TEXT", false, 0));
        _columnsPostDetail.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
        _columnsPostDetail.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPostDetail.put("photoURL", new TableInfo.Column("photoURL", "TEXT", false, 0));
        _columnsPostDetail.put("height", new TableInfo.Column("height", "TEXT", false, 0));
        _columnsPostDetail.put("quickbloxID", new TableInfo.Column("quickbloxID", "TEXT", false, 0));
        _columnsPostDetail.put("width", new TableInfo.Column("width", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostDetail = new TableInfo("PostDetail", _columnsPostDetail, _foreignKeysPostDetail, _indicesPostDetail);
        final TableInfo _existingPostDetail = TableInfo.read(_db, "PostDetail");
        if (!_infoPostDetail.equals(_existingPostDetail)) {
          throw new IllegalStateException("Migration didn't properly handle PostDetail(com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail).\n"
                  + " Expected:\n" + _infoPostDetail + "\n"
                  + " Found:\n" + _existingPostDetail);
        }
        // CommentsDetail has 8 columns. postId is the one required column besides id, matching its
        // NOT NULL in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsCommentsDetail = new HashMap<String, TableInfo.Column>(8);
        _columnsCommentsDetail.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCommentsDetail.put("postId", new TableInfo.Column("postId", "TEXT", true, 0));
        _columnsCommentsDetail.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsCommentsDetail.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsCommentsDetail.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsCommentsDetail.put("userPhoneNumber", new TableInfo.Column("userPhoneNumber", "TEXT", false, 0));
        _columnsCommentsDetail.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsCommentsDetail.put("userPhotoURL", new TableInfo.Column("userPhotoURL", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommentsDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommentsDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommentsDetail = new TableInfo("CommentsDetail", _columnsCommentsDetail, _foreignKeysCommentsDetail, _indicesCommentsDetail);
        final TableInfo _existingCommentsDetail = TableInfo.read(_db, "CommentsDetail");
        if (!_infoCommentsDetail.equals(_existingCommentsDetail)) {
          throw new IllegalStateException("Migration didn't properly handle CommentsDetail(com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetail).\n"
                  + " Expected:\n" + _infoCommentsDetail + "\n"
                  + " Found:\n" + _existingCommentsDetail);
        }
        // StoryDetail's key is phoneNumber rather than an id column, so primary-key position 1
        // sits on phoneNumber here.
        final HashMap<String, TableInfo.Column> _columnsStoryDetail = new HashMap<String, TableInfo.Column>(5);
        _columnsStoryDetail.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 1));
        _columnsStoryDetail.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStoryDetail.put("photoURL", new TableInfo.Column("photoURL", "TEXT", false, 0));
        _columnsStoryDetail.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsStoryDetail.put("IsLastStoryRead", new TableInfo.Column("IsLastStoryRead", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoryDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoryDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoryDetail = new TableInfo("StoryDetail", _columnsStoryDetail, _foreignKeysStoryDetail, _indicesStoryDetail);
        final TableInfo _existingStoryDetail = TableInfo.read(_db, "StoryDetail");
        if (!_infoStoryDetail.equals(_existingStoryDetail)) {
          throw new IllegalStateException("Migration didn't properly handle StoryDetail(com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetail).\n"
                  + " Expected:\n" + _infoStoryDetail + "\n"
                  + " Found:\n" + _existingStoryDetail);
        }
        // StoryDataDetail has 11 TEXT columns keyed by id. This is the last check, and returning
        // from it means every table matched.
        final HashMap<String, TableInfo.Column> _columnsStoryDataDetail = new HashMap<String, TableInfo.Column>(11);
        _columnsStoryDataDetail.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsStoryDataDetail.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsStoryDataDetail.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsStoryDataDetail.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsStoryDataDetail.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        _columnsStoryDataDetail.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsStoryDataDetail.put("expire", new TableInfo.Column("expire", "TEXT", false, 0));
        _columnsStoryDataDetail.put("isRead", new TableInfo.Column("isRead", "TEXT", false, 0));
        _columnsStoryDataDetail.put("views", new TableInfo.Column("views", "TEXT", false, 0));
        _columnsStoryDataDetail.put("time_duration", new TableInfo.Column("time_duration", "TEXT", false, 0));
        _columnsStoryDataDetail.put("quickbloxID", new TableInfo.Column("quickbloxID", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoryDataDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoryDataDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoryDataDetail = new TableInfo("StoryDataDetail", _columnsStoryDataDetail, _foreignKeysStoryDataDetail, _indicesStoryDataDetail);
        final TableInfo _existingStoryDataDetail = TableInfo.read(_db, "StoryDataDetail");
        if (!_infoStoryDataDetail.equals(_existingStoryDataDetail)) {
          throw new IllegalStateException("Migration didn't properly handle StoryDataDetail(com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetail).\n"
                  + " Expected:\n" + _infoStoryDataDetail + "\n"
                  + " Found:\n" + _existingStoryDataDetail);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "34e3d854cf9cdb5e158ce959e0f1d7da", "5a68088b2ef95a3aaaa32c97a4d457b6");
    // Passes the context and the file name from Room's configuration along with the callback. In
    // the SupportSQLiteOpenHelper API, a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration builds the helper. The file is opened, and the
    // callback runs, only when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "QBDialog","Phonebook","QMUser","ChatMessages","Logs","NotificationDetail","PostDetail","CommentsDetail","StoryDetail","StoryDataDetail");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, so callers must run it on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten DELETEs run in one transaction, so the tables are either all emptied or all left
      // as they were. With no foreign keys between the tables, the order of the deletes does not
      // matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QBDialog`");
      _db.execSQL("DELETE FROM `Phonebook`");
      _db.execSQL("DELETE FROM `QMUser`");
      _db.execSQL("DELETE FROM `ChatMessages`");
      _db.execSQL("DELETE FROM `Logs`");
      _db.execSQL("DELETE FROM `NotificationDetail`");
      _db.execSQL("DELETE FROM `PostDetail`");
      _db.execSQL("DELETE FROM `CommentsDetail`");
      _db.execSQL("DELETE FROM `StoryDetail`");
      _db.execSQL("DELETE FROM `StoryDataDetail`");
      // Marks the transaction for commit. If any DELETE throws first, this line is skipped and
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally, so it is closed whether the deletes succeeded or not.
      super.endTransaction();
      // A full WAL checkpoint copies the write-ahead log into the main database file. The query's
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the file is compacted only when no
      // enclosing transaction is still open. When called within a caller's own transaction, the
      // rows are still deleted but the file is not shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public QBDialogDao qbDialogDao() {
    if (_qBDialogDao != null) {
      return _qBDialogDao;
    } else {
      synchronized(this) {
        if(_qBDialogDao == null) {
          _qBDialogDao = new QBDialogDao_Impl(this);
        }
        return _qBDialogDao;
      }
    }
  }

  @Override
  public PhonebookDao phonebookDao() {
    if (_phonebookDao != null) {
      return _phonebookDao;
    } else {
      synchronized(this) {
        if(_phonebookDao == null) {
          _phonebookDao = new PhonebookDao_Impl(this);
        }
        return _phonebookDao;
      }
    }
  }

  @Override
  public QMUserDao qmUserDao() {
    if (_qMUserDao != null) {
      return _qMUserDao;
    } else {
      synchronized(this) {
        if(_qMUserDao == null) {
          _qMUserDao = new QMUserDao_Impl(this);
        }
        return _qMUserDao;
      }
    }
  }

  @Override
  public ChatMessageDao getChatMsgDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  @Override
  public LogsDao logsDao() {
    if (_logsDao != null) {
      return _logsDao;
    } else {
      synchronized(this) {
        if(_logsDao == null) {
          _logsDao = new LogsDao_Impl(this);
        }
        return _logsDao;
      }
    }
  }

  @Override
  public NotificationDetailDao notificationDetailDao() {
    if (_notificationDetailDao != null) {
      return _notificationDetailDao;
    } else {
      synchronized(this) {
        if(_notificationDetailDao == null) {
          _notificationDetailDao = new NotificationDetailDao_Impl(this);
        }
        return _notificationDetailDao;
      }
    }
  }

  @Override
  public PostDetailDao postDetailDao() {
    if (_postDetailDao != null) {
      return _postDetailDao;
    } else {
      synchronized(this) {
        if(_postDetailDao == null) {
          _postDetailDao = new PostDetailDao_Impl(this);
        }
        return _postDetailDao;
      }
    }
  }

  @Override
  public StoryDetailDao storyDetailDao() {
    if (_storyDetailDao != null) {
      return _storyDetailDao;
    } else {
      synchronized(this) {
        if(_storyDetailDao == null) {
          _storyDetailDao = new StoryDetailDao_Impl(this);
        }
        return _storyDetailDao;
      }
    }
  }

  @Override
  public CommentsDetailDoa commentsDetailDoa() {
    if (_commentsDetailDoa != null) {
      return _commentsDetailDoa;
    } else {
      synchronized(this) {
        if(_commentsDetailDoa == null) {
          _commentsDetailDoa = new CommentsDetailDoa_Impl(this);
        }
        return _commentsDetailDoa;
      }
    }
  }

  @Override
  public StoryDataDetailDao storyDataDetailDao() {
    if (_storyDataDetailDao != null) {
      return _storyDataDetailDao;
    } else {
      synchronized(this) {
        if(_storyDataDetailDao == null) {
          _storyDataDetailDao = new StoryDataDetailDao_Impl(this);
        }
        return _storyDataDetailDao;
      }
    }
  }
}
