/*
 * Loads a page of stories from a remote call, puts the signed-in user's entry first and passes the
 * list to the view. One in-progress flag drops overlapping requests, and every path of the
 * callback clears it. When the server reports no story for the user, a placeholder entry for the
 * user is put at the front. A first page that fits the limit is saved twice: to local database
 * tables on a background thread, and as JSON in user preferences, which the failure path reads
 * back.
 */
package com.tallevo.Messages.Channels.StoriesBoard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.GetStoriesResult;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetail;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetailDao;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetail;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.Utils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoriesPresenter {

    private static final String TAG = "StoriesPresenter";
    public static List<StoryDetail> offline_story_details;
    /**
     * Reused across calls: the first success keeps the response's own list, and later successes
     * clear it and copy the new entries in.
     */
    private List<StoryDetail> story_details;
    /**
     * Set from the last successful response and kept between calls, so the offline fallback can
     * use a value from an earlier request.
     */
    boolean myStoryAvailable = false;
    StoriesContract.View view;
    Context context;
    /**
     * Guards against a second request while one is pending; it is reset in onResponse, its catch
     * block and onFailure.
     */
    boolean isInProgress = false;
    private StoryDetailDao storyDao;

    public StoriesPresenter(StoriesContract.View view, Context context, StoryDetailDao storyDao) {
        this.view = view;
        this.context = context;
        this.storyDao = storyDao;
    }

    /**
     * A call made while a request is still pending returns at once and is dropped, not queued.
     */
    public void getStoriesList(int pageNo, int limit) {
        if (isInProgress) {
            return;
        }
        isInProgress = true;
        view.showLoader();
        RetrofitClient.getRetrofit().create(StoriesContract.Service.class)
                .getStories("GetStories", SharedPrefsHelper.getInstance().get("user_id", ""), String.valueOf(pageNo), String.valueOf(limit))
                .enqueue(new Callback<GetStoriesResult>() {
                    @Override
                    public void onResponse(Call<GetStoriesResult> call, Response<GetStoriesResult> response) {
                        try {
                            // A null body or message throws here, and the catch below only logs it
                            // and resets the flag.
                            if (response.body().getMsg().equals("success")) {
                                Log.e(TAG, "getStoriesList->onResponse: success");
                                if (response.body().getHavingMyStory() == 1) {
                                    myStoryAvailable = true;
                                    Log.e(TAG, "onResponse: myStoryAvailable true");
                                } else {
                                    Log.e(TAG, "onResponse: myStoryAvailable false");
                                    myStoryAvailable = false;
                                }
                                // The null check only matters on the first success, before any
                                // list is held.
                                if (story_details == null)
                                    story_details = response.body().getStoryDetails();
                                else {
                                    story_details.clear();
                                    story_details.addAll(response.body().getStoryDetails());
                                }

                                // A successful but empty list enters neither branch, so the view
                                // gets nothing for that response.
                                if (story_details != null && story_details.size() > 0) {
                                    //shift loggedin user story at 0th position
                                    if (myStoryAvailable) {
                                        // Moves only the first entry whose user id matches the
                                        // stored one to index 0, so [A, B, Me, C] becomes [Me, A,
                                        // B, C].
                                        for (int i = 0; i < story_details.size(); i++) {
                                            if (story_details.get(i).getUserId().equals(AppUtils.getUserPrefereneces(context).getString("user_id", ""))) {
                                                StoryDetail model = story_details.get(i);
                                                story_details.remove(i);
                                                story_details.add(0, model);
                                                break;
                                            }
                                        }
                                        // Only a first page within the limit is cached. With limit
                                        // 20, a page of 15 entries is saved, but one of 25 is not.
                                        if (pageNo == 1) {
                                            if (story_details.size() <= limit) {
                                                saveStoryToLocalDB(story_details);
                                                saveStoriesBoardForOfflineMode(story_details, context, myStoryAvailable);
                                            }
                                        }
                                        view.setAdapterForStoriesList(story_details, myStoryAvailable);
                                    } else { //If my story not available, add fake data
                                        // addFakeData changes this same list in place by putting
                                        // the placeholder at index 0.
                                        addFakeData(story_details, pageNo, limit, myStoryAvailable);
                                    }
                                }

                            } else {
                                // A non-success message wipes both local tables, because null
                                // takes the clear-all path, and shows the placeholder alone.
                                Log.e(TAG, "getStoriesList onResponse: no stories size = 0");
                                saveStoryToLocalDB(null);
                                List<StoryDetail> storyDetails1 = new ArrayList<>();
                                addFakeData(storyDetails1, pageNo, limit, myStoryAvailable);
                            }
                            isInProgress = false;
                        } catch (Exception e) {
                            isInProgress = false;
                            Log.e(TAG, "getStoriesList onResponse: exception: error->  " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetStoriesResult> call, Throwable t) {

                        isInProgress = false;
                        Log.e(TAG, "getStoriesList onFailure: " + t.getMessage());
                        // The view gets the last cached board, or only the placeholder if nothing
                        // was cached.
                        showOfflineStories(pageNo, limit);

                    }
                });
    }

    /**
     * The cached board is shown with the stored my_story_available flag, not the in-memory one.
     */
    private void showOfflineStories(int pageNo, int limit) {
        ArrayList<StoryDetail> cached = getOfflineStoriesBoardList("offline_stories_board", context);
        if (cached != null && !cached.isEmpty()) {
            view.setAdapterForStoriesList(cached, AppUtils.getUserPrefereneces(context).getBoolean("my_story_available", false));
        } else {
            addFakeData(new ArrayList<>(), pageNo, limit, myStoryAvailable);
        }
    }

    /**
     * Each call starts a new single-thread executor, so writes from two calls can run at the same
     * time. A null or empty list clears both tables.
     */
    private void saveStoryToLocalDB(List<StoryDetail> storyDetails1) {
        Executors.newSingleThreadExecutor().execute(() -> {
            if (storyDetails1 != null && storyDetails1.size() > 0) {
                // Joins the current user id and each story's user id with commas, then splits the
                // result into a set. For example, user "7" with stories from "3" and "9" gives {7,
                // 3, 9}.
                StringBuilder builder = new StringBuilder();
                builder.append((String) SharedPrefsHelper.getInstance().get("user_id", ""));
                for (int i = 0; i < storyDetails1.size(); i++) {
                    builder.append(",");
                    builder.append(storyDetails1.get(i).getUserId());
                }

                Set<String> uidSet = Utils.asSet(builder.toString().split(","));

                // Keeps only story-data rows whose user id is in the set, and keeps rows with an
                // empty user id. The table is then cleared and refilled with the kept rows.
                List<StoryDataDetail> storyDataDetailList = TallevoDatabase.getInstance(context).storyDataDetailDao().findAll();
                if (storyDataDetailList != null && storyDataDetailList.size() > 0) {
                    List<StoryDataDetail> newStoryDataDetailList = new ArrayList<>(storyDataDetailList);
                    for (StoryDataDetail storyDataDetail : storyDataDetailList) {
                        if (storyDataDetail != null && !TextUtils.isEmpty(storyDataDetail.getUserId())
                                && !uidSet.contains(storyDataDetail.getUserId())) {
                            newStoryDataDetailList.remove(storyDataDetail);
                        }
                    }
                    TallevoDatabase.getInstance(context).storyDataDetailDao().clearAll();
                    TallevoDatabase.getInstance(context).storyDataDetailDao().saveAll(newStoryDataDetailList);
                }

                // Old rows for these ids are removed before the new list is stored.
                storyDao.clearIds(uidSet);
                storyDao.saveAll(storyDetails1);
                return;
            }
            storyDao.clearAll();
            TallevoDatabase.getInstance(context).storyDataDetailDao().clearAll();
        });
    }

    /**
     * Builds a placeholder for the current user, marked as read with an empty photo URL, and puts
     * it at the front of the given list.
     */
    private void addFakeData(List<StoryDetail> storyDetails, int pageNo, int limit, boolean isMyStoryAvailable) {
        StoryDetail model = new StoryDetail();
        model.setName(ResourceUtils.getString(R.string.you));
        model.setPhoneNumber(SharedPrefsHelper.getInstance().getNumber());
        model.setUserId(AppUtils.getUserPrefereneces(context).getString("user_id", ""));
        model.setIsLastStoryRead("1");
        model.setPhotoURL("");
        storyDetails.add(0, model);
        if (pageNo == 1) {
            // The size already includes the placeholder, so 20 real entries with limit 20 make 21
            // and are not cached.
            if (storyDetails.size() <= limit) {
                saveStoryToLocalDB(storyDetails);
                saveStoriesBoardForOfflineMode(storyDetails, context, isMyStoryAvailable);
            }
        }
        // The view always gets false here, while the cache stores the flag that was passed in.
        view.setAdapterForStoriesList(storyDetails, false);
    }

    /**
     * Writes the list as JSON and the flag as two separate apply() edits to the same preferences.
     */
    private static void saveStoriesBoardForOfflineMode(List<StoryDetail> storyDetails,
                                                       Context context, boolean isMyStoryAvailable) {
        String json = new Gson().toJson(storyDetails);
        AppUtils.getUserPrefereneces(context).edit().putString("offline_stories_board", json).apply();
        AppUtils.getUserPrefereneces(context).edit().putBoolean("my_story_available", isMyStoryAvailable).apply();
    }

    /**
     * If the key is missing, Gson gets null and returns null, which callers must check.
     */
    public static ArrayList<StoryDetail> getOfflineStoriesBoardList(String key, Context context) {
        ArrayList<StoryDetail> storyDetailList = new Gson().fromJson(AppUtils.getUserPrefereneces(context).getString(key, null),
                new TypeToken<ArrayList<StoryDetail>>() {
                }.getType());
        return storyDetailList;
    }

}
