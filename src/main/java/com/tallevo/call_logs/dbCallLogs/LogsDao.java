/*
 * Declares the Room operations on the Logs table: bulk and single upsert keyed on id, delete and
 * update matched by id, wiping the table, and reading every row, all carried out by LogsDao_Impl.
 */
package com.tallevo.call_logs.dbCallLogs;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LogsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(List<Logs> logsList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(Logs logs);

    @Delete
    void delete(Logs logs);

    @Update
    void update(Logs logs);

    @Query("DELETE FROM Logs")
    void clearAll();

    /**
     * The query has no ORDER BY, so callers must not rely on the order of the returned rows.
     */
    @Query("SELECT * FROM  Logs")
    List<Logs> findAll();

}
