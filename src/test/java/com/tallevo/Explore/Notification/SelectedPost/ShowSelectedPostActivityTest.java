package com.tallevo.Explore.Notification.SelectedPost;

import android.content.Intent;
import android.widget.TextView;

import com.tallevo.Explore.ExploreBackend;
import com.tallevo.Explore.NewsFeeds.Comments.CommentsActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowSelectedPostActivityTest {

    // Ann likes Bob's post from its own screen (the backend counts her like), then opens its comments
    @Test
    public void thePostIsLikedAndItsCommentsOpened() throws Exception {
        BackendStore backend = ExploreBackend.useStandIns();
        String bob = backend.addUser("15550501", "Bob Stone", "502");
        String ann = backend.addUser("15550500", "Ann Lee", "501");
        String postId = ExploreBackend.postImage(bob, "Market day");
        ExploreBackend.signIn(ann, "15550500", "Ann Lee", 501);

        Intent intent = new Intent(TallevoApp.get(), ShowSelectedPostActivity.class).putExtra("selected_post_id", postId);
        ShowSelectedPostActivity activity = Robolectric.buildActivity(ShowSelectedPostActivity.class, intent).setup().get();
        TextView tvLikes = activity.findViewById(R.id.tv_number_of_likes);
        ExploreBackend.waitFor(() -> "0".contentEquals(tvLikes.getText()));

        activity.findViewById(R.id.iv_heart).performClick();
        assertEquals("1", tvLikes.getText().toString());
        ExploreBackend.waitFor(() -> "TRUE".equals(ExploreBackend.firstPostSeenBy(ann).get("isLiked").getAsString()));
        assertEquals("1", ExploreBackend.firstPostSeenBy(ann).get("likesCount").getAsString());

        activity.findViewById(R.id.ll_comments).performClick();
        Intent comments = shadowOf(TallevoApp.get()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(postId, comments.getStringExtra("clicked_post_id"));
    }

    // Ann taps the heart on Bob's post twice: the like is undone, on her screen and on the backend
    @Test
    public void aSecondTapOnTheHeartUnlikesThePost() throws Exception {
        BackendStore backend = ExploreBackend.useStandIns();
        String bob = backend.addUser("15550511", "Bob Stone", "512");
        String ann = backend.addUser("15550510", "Ann Lee", "511");
        String postId = ExploreBackend.postImage(bob, "Harbour");
        ExploreBackend.signIn(ann, "15550510", "Ann Lee", 511);

        Intent intent = new Intent(TallevoApp.get(), ShowSelectedPostActivity.class).putExtra("selected_post_id", postId);
        ShowSelectedPostActivity activity = Robolectric.buildActivity(ShowSelectedPostActivity.class, intent).setup().get();
        TextView tvLikes = activity.findViewById(R.id.tv_number_of_likes);
        ExploreBackend.waitFor(() -> "0".contentEquals(tvLikes.getText()));
        activity.findViewById(R.id.iv_heart).performClick();
        ExploreBackend.waitFor(() -> "TRUE".equals(ExploreBackend.firstPostSeenBy(ann).get("isLiked").getAsString()));

        activity.findViewById(R.id.iv_heart).performClick();
        assertEquals("0", tvLikes.getText().toString());
        ExploreBackend.waitFor(() -> "FALSE".equals(ExploreBackend.firstPostSeenBy(ann).get("isLiked").getAsString()));
    }
}
