package com.tallevo.Explore.NewsFeeds.Comments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevo.Explore.ExploreBackend;
import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetail;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    // Bob's post already has his own comment; Ann adds hers: both are listed, the count of two goes back to the
    // feed and to the backend's post, and Bob finds Ann's comment among his notifications
    @Test
    public void aCommentAddedIsListedCountedAndToldToTheOwner() throws Exception {
        BackendStore backend = ExploreBackend.useStandIns();
        String bob = backend.addUser("15550301", "Bob Stone", "302");
        String ann = backend.addUser("15550300", "Ann Lee", "301");
        String postId = ExploreBackend.postImage(bob, "Sunset");
        ExploreBackend.api("action=AddComment&user_id=" + bob + "&post_id=" + postId + "&comment=First%20light");
        ExploreBackend.signIn(ann, "15550300", "Ann Lee", 301);

        Intent intent = new Intent(TallevoApp.get(), CommentsActivity.class)
                .putExtra("clicked_post_id", postId)
                .putExtra(AppUtils.CLICKED_POST_NUMBER, "15550301")
                .putExtra("clicked_post_file", "photo.jpeg")
                .putExtra("qb_id", "302")
                .putExtra("post_onwer_id", bob);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView rvComments = activity.findViewById(R.id.rv_comments);
        ExploreBackend.waitFor(() -> rvComments.getAdapter().getItemCount() == 1);

        ((EditText) activity.findViewById(R.id.et_comment)).setText("Lovely colours");
        activity.findViewById(R.id.iv_send_comment).performClick();
        ExploreBackend.waitFor(() -> rvComments.getAdapter().getItemCount() == 2);
        assertEquals(Html.fromHtml("<b>Ann Lee</b> Lovely colours").toString(), rowText(rvComments, 1, R.id.tv_name));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());

        activity.onBackPressed();
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("newsfeed_comment_count", 0));
        JsonObject post = ExploreBackend.api("action=getPostData&postID=" + postId).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("2", post.get("commentsCount").getAsString());
        ExploreBackend.waitFor(() -> notificationsOf("test15550301").size() == 1);
        JsonObject told = notificationsOf("test15550301").get(0).getAsJsonObject();
        assertEquals("comment", told.get("flag").getAsString());
        assertEquals("Lovely colours", told.get("comment").getAsString());
        assertEquals(postId, told.get("post_id").getAsString());
    }

    // offline, Ann opens the comments of a post: the one kept from her last visit, whose date is missing, is listed
    // without a time
    @Test
    public void aCommentWithoutItsDateIsStillListed() throws Exception {
        ExploreBackend.useStandIns();
        ExploreBackend.signIn("7", "15550310", "Ann Lee", 311);
        CommentsDetail kept = new CommentsDetail();
        kept.setId("70");
        kept.setPostId("71");
        kept.setUserPhoneNumber("15550310");
        kept.setComment("Nice view");
        ExploreBackend.inRoom(() -> {
            TallevoDatabase.getInstance(TallevoApp.get()).commentsDetailDoa().save(kept);
            return null;
        });
        shadowOf((ConnectivityManager) TallevoApp.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Intent intent = new Intent(TallevoApp.get(), CommentsActivity.class).putExtra("clicked_post_id", "71");
        RecyclerView rvComments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get().findViewById(R.id.rv_comments);
        ExploreBackend.waitFor(() -> rvComments.getAdapter().getItemCount() == 1);
        assertEquals(Html.fromHtml("<b>Ann Lee</b> Nice view").toString(), rowText(rvComments, 0, R.id.tv_name));
        assertEquals("", rowText(rvComments, 0, R.id.tv_comment_time));
    }

    private static String rowText(RecyclerView list, int position, int textId) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(textId)).getText().toString();
    }

    private static JsonArray notificationsOf(String identity) {
        return ExploreBackend.api("action=getAllNotifications&identity=" + identity).getAsJsonArray("data");
    }
}
