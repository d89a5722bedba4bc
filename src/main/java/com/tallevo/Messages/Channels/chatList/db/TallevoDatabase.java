/*
 * Defines the app's Room database and the data access objects it exposes, and hands out one shared
 * instance per process. getInstance builds the database on first use under a lock and returns the
 * same object afterwards.
 */
package com.tallevo.Messages.Channels.chatList.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetailDoa;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetailDao;
import com.tallevo.Explore.Notification.NotificationModel.NotificationDetailDao;
import com.tallevo.Messages.Channels.PhoneContacts.db.PhonebookDao;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetailDao;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetailDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.R;
import com.tallevo.call_logs.dbCallLogs.LogsDao;
import com.tallevo.db_QMUser.QMUserDao;

public abstract  class TallevoDatabase extends RoomDatabase {

    /**
     * Lock guarding creation of INSTANCE, so concurrent first calls cannot build two databases.
     */
    private static final Object sLock = new Object();
    private static TallevoDatabase INSTANCE;

    /**
     * The first caller's context and the name from R.string.db_name open the database. Later calls
     * ignore their context and return the existing instance.
     */
    public static TallevoDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context,
                        TallevoDatabase.class, context.getString(R.string.db_name))
                        .fallbackToDestructiveMigration()
                        .build();
            }
            return INSTANCE;
        }
    }
    /**
     * Room supplies the implementations of these accessors. Each DAO runs against this single
     * database instance.
     */
    public abstract ChatMessageDao getChatMsgDao();
    public abstract PhonebookDao phonebookDao();
    public abstract QBDialogDao qbDialogDao();
    public abstract QMUserDao qmUserDao();
    public abstract StoryDataDetailDao storyDataDetailDao();
    public abstract StoryDetailDao storyDetailDao();
    public abstract LogsDao logsDao();
    public abstract  PostDetailDao postDetailDao();
    public abstract NotificationDetailDao notificationDetailDao();
    public abstract CommentsDetailDoa commentsDetailDoa();


}
