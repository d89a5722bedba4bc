/*
 * Room data access for NotificationTable, used as the activity's offline cache: clearAll followed
 * by saveAll replaces its rows, and findAll reads them back.
 */
package com.tallevo.Explore.Notification.NotificationModel;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface NotificationDetailDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void save(NotificationDetail notificationDetail);

    /**
     * With IGNORE, a row whose key already exists is skipped instead of causing the whole insert
     * to fail.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void saveAll(List<NotificationDetail> notificationDetails);

    @Update
    void update(NotificationDetail notificationDetail);

    @Delete
    void delete(NotificationDetail notificationDetail);

    @Query("delete from NotificationTable")
    void clearAll();

    @Query("SELECT * FROM NotificationTable")
    List<NotificationDetail> findAll();

}
