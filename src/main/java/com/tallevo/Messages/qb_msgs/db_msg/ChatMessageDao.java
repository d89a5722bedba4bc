/*
 * Room data-access interface for the ChatMessages table. Inserts and updates replace rows that
 * conflict. List reads return messages newest first by msgDateSent. Deletes work on every row, on
 * one dialog or on one message id.
 */
package com.tallevo.Messages.qb_msgs.db_msg;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

@Dao
public interface ChatMessageDao {

    /**
     * Returns the SQLite row id of the written row. With REPLACE, a conflicting row is deleted and
     * then inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long save(ChatMessages chatMessages);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ChatMessages chatMessages);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(List<ChatMessages> chatMessages);


    @Query("SELECT * FROM ChatMessages ORDER BY msgDateSent DESC")
    LiveData<List<ChatMessages>> findAll();

    @Query("SELECT * FROM ChatMessages WHERE msgId = :qbMsgId")
    ChatMessages findMsgById(String qbMsgId);

    @Query("SELECT * FROM ChatMessages WHERE msgDialogId = :dialogId ORDER BY msgDateSent DESC")
    List<ChatMessages> getAllMsgWithDialogId(String dialogId);

    /**
     * Returns every message of the dialog older than lastDateSent. The bound is strict, so a
     * message sent at exactly lastDateSent is left out.
     */
    @Query("SELECT * FROM ChatMessages WHERE msgDialogId = :dialogId AND msgDateSent < :lastDateSent ORDER BY msgDateSent DESC")
    List<ChatMessages> getAllMsgWithDialogId(String dialogId, long lastDateSent);

    /**
     * Counts the rows whose msgDialogId matches, and yields 0 when the dialog has none.
     */
    @Query("SELECT COUNT(msgDialogId) FROM ChatMessages WHERE msgDialogId = :dialogId")
    int getMessagesCount(String dialogId);

    @Query("DELETE FROM ChatMessages")
    void clearAll();

    @Query("DELETE FROM ChatMessages WHERE msgDialogId = :dialogId")
    void clearAllMsgByDialogId(String dialogId);

    /**
     * The caller builds the SQL. It must select ChatMessages columns so Room can map each row.
     */
    @RawQuery
    List<ChatMessages> getAllAttachmentsMsg(SupportSQLiteQuery query);

    @Delete
    void delete(ChatMessages message);

    @Query("DELETE FROM ChatMessages WHERE msgId = :msgId")
    void deleteMsgById(String msgId);

    /**
     * Deletes the same rows as clearAllMsgByDialogId.
     */
    @Query("DELETE FROM ChatMessages WHERE msgDialogId = :dialogId")
    void deleteAllMsgByDialogId(String dialogId);
}
