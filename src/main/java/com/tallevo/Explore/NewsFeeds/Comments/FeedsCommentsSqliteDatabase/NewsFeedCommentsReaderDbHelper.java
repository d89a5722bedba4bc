/*
 * Keeps a local SQLite table of news-feed comments, with one TEXT column per comment field, and
 * reads back the comments for one post as CommentsDetail objects. The table and column names come
 * from NewsFeedsCommentsEntry. onCreate builds the table. Any version change in either direction
 * drops the table and rebuilds it, as onClear also does, so all stored comments are lost.
 * getNewsFeedsCommmetsFromTable runs a parameterised SELECT and copies each matching row's
 * columns, looked up by name, into a new CommentsDetail.
 */
package com.tallevo.Explore.NewsFeeds.Comments.FeedsCommentsSqliteDatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallevo.Explore.NewsFeeds.Comments.FeedsCommentsSqliteDatabase.NewsFeedsCommentsReaderContract.NewsFeedsCommentsEntry;
import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetail;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedCommentsReaderDbHelper extends SQLiteOpenHelper {

    /**
     * The file name and version go to SQLiteOpenHelper. A higher version than the one on the
     * device makes it call onUpgrade, which wipes this table.
     */
    public static final String DATABASE_NAME = "Tallevo.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it. The comment id is an ordinary TEXT
     * column with no unique constraint, so two rows can hold the same comment id.
     */
    private static final String SQL_CREATE_NEWS_FEEDS_COMMENTS_ENTRIES = "CREATE TABLE IF NOT EXISTS " +
            NewsFeedsCommentsEntry.TABLE_NAME + " (" +
            NewsFeedsCommentsEntry._ID + " INTEGER PRIMARY KEY,"+
            NewsFeedsCommentsEntry.COLUMN_NEWS_FEED_COMMENT_ID + " TEXT," +
            NewsFeedsCommentsEntry.COLUMN_USER_ID + " TEXT," +
            NewsFeedsCommentsEntry.COLUMN_POST_ID + " TEXT," +
            NewsFeedsCommentsEntry.COLUMN_COMMENT + " TEXT," +
            NewsFeedsCommentsEntry.COLUMN_CREATED + " TEXT," +
            NewsFeedsCommentsEntry.COLUMN_PHONE + " TEXT," +
            NewsFeedsCommentsEntry.COLUMN_USERNAME + " TEXT," +
            NewsFeedsCommentsEntry.COLUMN_PHOTO_URL + " TEXT" +")";


    private static final String SQL_DELETE_NEWS_FEEDS_COMMENTS_ENTRIES = "DROP TABLE IF EXISTS " +
            NewsFeedsCommentsEntry.TABLE_NAME;


    public NewsFeedCommentsReaderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_NEWS_FEEDS_COMMENTS_ENTRIES);
    }
    /**
     * The table is dropped and rebuilt with the current schema instead of being migrated, so every
     * cached comment is discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_NEWS_FEEDS_COMMENTS_ENTRIES);
        onCreate(db);
    }
    /**
     * A downgrade goes down the same drop-and-recreate path. SQLiteOpenHelper's default
     * onDowngrade would throw instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The caller passes an open, writable database. The table is emptied by dropping and
     * recreating it rather than by a DELETE.
     */
    public void onClear(SQLiteDatabase db) {
        db.execSQL(SQL_DELETE_NEWS_FEEDS_COMMENTS_ENTRIES);
        onCreate(db);
    }

    /**
     * Returns every row whose post id column equals postId, in whatever order SQLite yields them,
     * since there is no ORDER BY. The list is empty when nothing matches.
     */
    public List<CommentsDetail> getNewsFeedsCommmetsFromTable(String postId) {
        List<CommentsDetail> newsFeedsCommentsList = new ArrayList<CommentsDetail>();
        String selectQuery = "SELECT * FROM " + NewsFeedsCommentsEntry.TABLE_NAME + " WHERE "
                + NewsFeedsCommentsEntry.COLUMN_POST_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // A null post id matches no row.
        if (postId == null) {
            return newsFeedsCommentsList;
        }
        // postId is bound as a selection argument, so quotes or other SQL characters in it are
        // treated as data.
        Cursor c = db.rawQuery(selectQuery, new String[]{postId});
        if (c != null) {
            while(c.moveToNext()) {
                CommentsDetail commentsDetail = new CommentsDetail();
                // Column indexes are looked up by name on each row. The _ID column returned by
                // SELECT * is not copied into the result.
                commentsDetail.setId(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_NEWS_FEED_COMMENT_ID)));
                commentsDetail.setUserId(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_USER_ID)));
                commentsDetail.setPostId(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_POST_ID)));
                commentsDetail.setComment(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_COMMENT)));
                commentsDetail.setCreated(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_CREATED)));
                commentsDetail.setUserPhoneNumber(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_PHONE)));
                commentsDetail.setUserName(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_USERNAME)));
                commentsDetail.setUserPhotoURL(c.getString(c.getColumnIndex(NewsFeedsCommentsEntry.COLUMN_PHOTO_URL)));
                newsFeedsCommentsList.add(commentsDetail);
            }
        }
        c.close();
        return newsFeedsCommentsList;
    }
}
