package com.tallevo.Explore.Notification;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Explore.ExploreBackend;
import com.tallevo.Explore.Notification.SelectedPost.ShowSelectedPostActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    // Bob's phone likes Ann's post and tells the backend; Ann's notifications list the like, and a tap opens the post
    @Test
    public void aLikeByAnotherUserIsListedAndItsTapOpensThePost() throws Exception {
        BackendStore backend = ExploreBackend.useStandIns();
        String ann = backend.addUser("15550400", "Ann Lee", "401");
        String bob = backend.addUser("15550401", "Bob Stone", "402");
        String postId = ExploreBackend.postImage(ann, "Harbour");
        ExploreBackend.api("action=PostLike&user_id=" + bob + "&post_id=" + postId + "&isLike=1");
        ExploreBackend.form("http://media.example/app/twiliovideo/CommonPushNotifications.php",
                "identity", "test15550400", "title", "Post Like", "message", "Post Like", "FromNumber", "15550401",
                "ToNumber", "15550400", "flag", "like", "post_id", postId, "postImageUrl", "photo.jpeg",
                "comment", "", "pushsid", "yyy");
        ExploreBackend.signIn(ann, "15550400", "Ann Lee", 401);

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView.ViewHolder row = onlyRow(activity);
        String text = ((TextView) row.itemView.findViewById(R.id.tv_notification_from)).getText().toString();
        assertTrue(text, text.contains("15550401") && text.contains(activity.getString(R.string.liked_your_post)));

        row.itemView.findViewById(R.id.rl_notification).performClick();
        Intent opened = shadowOf(TallevoApp.get()).getNextStartedActivity();
        assertEquals(ShowSelectedPostActivity.class.getName(), opened.getComponent().getClassName());
        ShowSelectedPostActivity post = Robolectric.buildActivity(ShowSelectedPostActivity.class, opened).setup().get();
        TextView tvLikes = post.findViewById(R.id.tv_number_of_likes);
        ExploreBackend.waitFor(() -> "1".contentEquals(tvLikes.getText()));
        assertEquals("Harbour", ((TextView) post.findViewById(R.id.tv_caption)).getText().toString());
    }

    // the backend tells Cy that Dee changed her profile picture: no post and no comment are named
    @Test
    public void aProfileUpdateIsListedAsSuch() throws Exception {
        BackendStore backend = ExploreBackend.useStandIns();
        String cy = backend.addUser("15550410", "Cy Lee", "411");
        backend.addUser("15550411", "Dee Stone", "412");
        ExploreBackend.form("http://media.example/app/twiliovideo/CommonPushNotifications.php",
                "identity", "test15550410", "title", "Profile", "message", "Profile", "FromNumber", "15550411",
                "ToNumber", "15550410", "flag", "profileUpdate", "post_id", "", "postImageUrl", "",
                "comment", "", "pushsid", "yyy");
        ExploreBackend.signIn(cy, "15550410", "Cy Lee", 411);

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView.ViewHolder row = onlyRow(activity);
        String text = ((TextView) row.itemView.findViewById(R.id.tv_notification_from)).getText().toString();
        assertTrue(text, text.contains(activity.getString(R.string.updated_profile_picture)));
    }

    // the list's single row, bound
    private static RecyclerView.ViewHolder onlyRow(NotificationActivity activity) {
        RecyclerView rvNotifications = activity.findViewById(R.id.rv_notifications);
        ExploreBackend.waitFor(() -> rvNotifications.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = rvNotifications.getAdapter().createViewHolder(rvNotifications, 0);
        rvNotifications.getAdapter().bindViewHolder(row, 0);
        return row;
    }
}
