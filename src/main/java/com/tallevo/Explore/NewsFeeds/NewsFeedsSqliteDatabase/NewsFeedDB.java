/*
 * Wraps the post-detail DAO from the shared TallevoDatabase in one lazily created instance and
 * runs every save, delete and read on a new single-thread executor, so callers never block on disk
 * work. Because each call makes its own executor, two calls made back to back run on separate
 * threads and are not ordered against each other.
 */
package com.tallevo.Explore.NewsFeeds.NewsFeedsSqliteDatabase;

import android.content.Context;

import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetailDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

import java.util.List;
import java.util.concurrent.Executors;

public class NewsFeedDB {

	private static NewsFeedDB instance;
	private PostDetailDao detailDao;

	private NewsFeedDB(Context context) {
		detailDao = TallevoDatabase.getInstance(context).postDetailDao();
	}

	/**
	 * The context passed on the first call builds the DAO; contexts passed on later calls are
	 * ignored.
	 */
	public static NewsFeedDB getInstance(Context context) {
		if (instance == null) {
			instance = new NewsFeedDB(context);
		}
		return instance;
	}

	public void saveAllNewsFeed(final List<PostDetail> newsFeed,
			final boolean isClearAll) {

		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Clearing and saving share one task, so for this batch the clear always finishes
				// before the new posts are written.
				if (isClearAll) {
					detailDao.clearAll();
				}
				detailDao.saveAll(newsFeed);
			}
		});
	}

	public void deletePost(final PostDetail postDetail) {

		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				detailDao.delete(postDetail);
			}
		});
	}

	public void getAllPost(final StatusListener<List<PostDetail>> listener) {

		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The listener is called on the executor's background thread, not the main thread.
				listener.onSuccess(detailDao.findAll());
			}
		});

	}
}
