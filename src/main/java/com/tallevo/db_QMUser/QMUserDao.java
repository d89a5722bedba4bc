package com.tallevo.db_QMUser;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.tallevo.Messages.qb_msgs.GroupUserModel;

import java.util.List;

@Dao
public interface QMUserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void save(QMUser QMUser);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void saveAll(List<QMUser> QMUsers);

    // Read all objects from table
    @Query("SELECT * FROM QMUser ORDER BY tamaasCreateDate DESC")
    public List<QMUser> getAllUsers();

    @Query("SELECT * FROM QMUser ORDER BY tamaasCreateDate DESC")
    public LiveData<List<QMUser>> getAllLiveUsers();


    // Update particular object
    @Update
    public void update(QMUser QMUser);

    //Find QBUser
    @Query("Select * from QMUser where userAppId=:id")
    public QMUser findUserById(Integer id);

    //Find QBUser by Phone number
    @Query("Select * from QMUser where external_id=:PhoneNumber")
    public QMUser findUserByNumber(String PhoneNumber);

    //Find QBUser Phonenumber by ID
    @Query("Select external_id from QMUser where userAppId=:userId")
    public String findPhoneNumberById(Integer userId);

    //Find QBUser ExternalId by ID
    @Query("Select external_id from QMUser where QBId=:userId")
    public String getExternalIdByQBId(Integer userId);

    //Find QBUsers by IDs
    @RawQuery
    public List<QMUser> findUserByIds(SupportSQLiteQuery query);

    //Find QBUsers and Phonebook entries by IDs
    @RawQuery
    public List<QMUser> finQBUserAndPhonebookByIds(SupportSQLiteQuery query);

    //Find Name and Phone number from Phonebook and QBuser by IDs
    @RawQuery
    public List<GroupUserModel> findNameNumberFromQMUserAndPhonebookByIds(SupportSQLiteQuery query);

    //Get users count in the database
    @Query("Select count(*) from qmuser")
    public int getCount();

    // Delete particular object
    @Delete
    public void delete(QMUser QMUser);

    @Query("delete from QMUser")
    public void clearAll();

}
