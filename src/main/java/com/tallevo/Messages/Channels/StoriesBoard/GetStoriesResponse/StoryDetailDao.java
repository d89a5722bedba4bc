/*
 * Declares the data-access operations for StoryDetail rows: inserts that replace conflicting rows,
 * single-row delete and update, two bulk deletes, and a read of the whole table.
 */
package com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;
import java.util.Set;

@Dao
public interface StoryDetailDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(List<StoryDetail> dataList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(StoryDetail data);

    @Delete
    void delete(StoryDetail data);

    @Update
    void update(StoryDetail data);

    /**
     * Removes every row whose userId is not in the given set, so only entries for the listed users
     * remain.
     */
    @Query("DELETE FROM StoryDetail WHERE userId NOT IN (:userIds)")
    void clearIds(Set<String> userIds);

    @Query("DELETE FROM StoryDetail")
    void clearAll();

    @Query("SELECT * FROM  StoryDetail")
    List<StoryDetail> findAll();

}
