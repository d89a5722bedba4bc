/*
 * Declares a Room data-access interface for the CommentsDetail table. It offers single and bulk
 * upserts, a delete and an update matched on the entity's id, a wipe of the whole table, and a
 * lookup of all comments for one post id.
 */
package com.tallevo.Explore.NewsFeeds.Comments.GetComments;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CommentsDetailDoa {

    /**
     * REPLACE makes an insert whose key already exists overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(List<CommentsDetail> commentsDetails);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(CommentsDetail commentsDetail);

    @Delete
    void delete(CommentsDetail commentsDetail);

    @Update
    void update(CommentsDetail commentsDetail);

    @Query("DELETE FROM CommentsDetail")
    void clearAll();

    @Query("SELECT * FROM  CommentsDetail WHERE postId = :postId")
    List<CommentsDetail> findAll(String postId);


}
