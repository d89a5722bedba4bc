/*
 * Declares the stories feature's Retrofit endpoints and the callback a screen implements to get
 * results. All five Service calls POST to the same api.php path, and the "action" query value
 * picks the server operation. Every other field also travels as a query parameter.
 */
package com.tallevo.Messages.Channels.StoriesBoard;

import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.GetStoriesResult;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetail;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.GetStoriesDataResult;
import com.tallevo.Messages.Channels.StoriesData.StoryViewers.StoryViewerResult.GetStoryViewers;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class StoriesContract {

	public interface Service {
		/**
		 * addStory alone is multipart: the file goes in the request body as a part, while caption
		 * and duration stay in the query string, and the reply comes back as an unparsed
		 * ResponseBody.
		 */
		@Multipart
		@POST("api.php")
		Call<ResponseBody> addStory(
				@Query("action") String action,
				@Query("user_id") String userId,
				@Query("type") String type,
				@Part MultipartBody.Part file,
				@Query("caption") String caption,
				@Query("time_duration") String timeDuration
		);

		@POST("api.php")
		Call<GetStoriesResult> getStories(
				@Query("action") String Action,
				@Query("user_id") String user_id,
				@Query("PageNo") String pageNo,
				@Query("limit") String limit
		);

		@POST("api.php")
		Call<GetStoriesDataResult> getStoriesData(
				@Query("action") String action,
				@Query("user_id") String user_id,
				@Query("login_id") String login_id
		);

		/**
		 * Parameter names differ from the keys: the second argument is sent as storyid and the
		 * third as user_id.
		 */
		@POST("api.php")
		Call<GetStoryViewers> getStoryViewers(
				@Query("action") String Action,
				@Query("storyid") String user_id,
				@Query("user_id") String pageNo
		);

		/**
		 * The second argument is sent as stories_id and the third as user_id, and the reply is
		 * parsed with the same GetStoriesResult type that getStories uses.
		 */
		@POST("api.php")
		Call<GetStoriesResult> updateReadStatus(
				@Query("action") String Action,
				@Query("stories_id") String user_id,
				@Query("user_id") String pageNo,
				@Query("status") String status
		);
	}

	public interface View {

		void showLoader();

		void setAdapterForStoriesList(List<StoryDetail> storyDetailList, boolean isMyStoryAvailable);

	}
}
