package com.tallevo.Messages.Channels.PhoneContacts.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

@Dao
public interface PhonebookDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(Phonebook phonebook);

    @Query("DELETE FROM Phonebook")
    void clearAll();

    //Find the name saved for a number (the query selects one name)
    @RawQuery
    String getNameByNumber(SupportSQLiteQuery query);

    //Find the names saved for some numbers (the query selects names)
    @RawQuery
    List<String> getNamesByNumbers(SupportSQLiteQuery query);

    @Query("SELECT COUNT(*) FROM Phonebook")
    int getCount();

    @Query("SELECT * FROM Phonebook")
    List<Phonebook> findAll();
}
