/*
 * Room data-access interface for the dialogs table. Observed reads come back as LiveData, and
 * single lookups return a QBDialog row. Writes cover single and bulk upserts, deletes, and a bulk
 * clear.
 */
package com.tallevo.Messages.Channels.chatList.db;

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
public interface QBDialogDao {

    /**
     * The LiveData emits again when the table changes, with the most recent last_msg_time first.
     */
    @Query("SELECT * FROM dialogs ORDER BY last_msg_time DESC")
    LiveData<List<QBDialog>> findAll();

    /**
     * A conflicting row is replaced rather than the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(QBDialog dialog);

    @Update
    void update(QBDialog dialog);

    @Delete
    void delete(QBDialog dialog);

    @Query("DELETE FROM dialogs where dialog_id = :id")
    void deleteById(String id);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(List<QBDialog> dialogs);

    @Query("SELECT * FROM dialogs WHERE dialog_id= :id")
    QBDialog findDialogById(String id);

    @Query("DELETE FROM dialogs")
    void clearAll();

    /**
     * The caller supplies the whole SQL and its arguments, so the query must select dialogs
     * columns that Room can map to QBDialog.
     */
    @RawQuery
    QBDialog findDialogByOppenetsIds(SupportSQLiteQuery getDialogByOppenets);

    /**
     * Updated_at is set from SQLite's clock as Unix seconds.
     */
    @Query("UPDATE dialogs SET unread_message_count= 0, updated_at= strftime('%s', 'now') where dialog_id = :dialogId ")
    void setUnreadCountAndUpdateTime(String dialogId);
}
