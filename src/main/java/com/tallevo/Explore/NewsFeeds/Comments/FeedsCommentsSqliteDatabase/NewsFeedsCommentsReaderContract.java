/*
 * Holds the comments table name and its column names, so the helper's CREATE TABLE, DROP TABLE and
 * SELECT all use the same strings. The private constructor keeps the contract class from being
 * instantiated.
 */
package com.tallevo.Explore.NewsFeeds.Comments.FeedsCommentsSqliteDatabase;

import android.provider.BaseColumns;

public class NewsFeedsCommentsReaderContract {
    private NewsFeedsCommentsReaderContract(){}

    /**
     * BaseColumns supplies the _ID name that the helper uses as the table's integer primary key.
     */
    public static class NewsFeedsCommentsEntry implements BaseColumns {
        public static final String TABLE_NAME = "TallevoNewsFeedsComments";
        public static final String COLUMN_NEWS_FEED_COMMENT_ID = "column_news_feed_comment_id";
        public static final String COLUMN_USER_ID = "column_user_id";
        public static final String COLUMN_POST_ID = "column_post_id";
        public static final String COLUMN_COMMENT = "column_comment";
        public static final String COLUMN_CREATED = "column_created";
        public static final String COLUMN_PHONE = "column_phone";
        public static final String COLUMN_USERNAME = "column_username";
        public static final String COLUMN_PHOTO_URL = "column_photo_url";
    }
}
