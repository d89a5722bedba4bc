/*
 * Binds a list of notification records to rows of a RecyclerView. Each row shows the sender's
 * avatar, a coloured message chosen by the record's flag, an optional comment, a post thumbnail
 * and a time label. Tapping a row opens the related post. The time label comes from setDateLogic,
 * which uses different helpers for today's records and older ones.
 */
package com.tallevo.Explore.Notification;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Explore.Notification.NotificationModel.NotificationDetail;
import com.tallevo.Explore.Notification.SelectedPost.ShowSelectedPostActivity;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.DateLogic;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    Context context;
    List<NotificationDetail> notifications;
    private PicassoUtil picassoUtil;

    public NotificationsAdapter(Context context, List<NotificationDetail> notifications) {
        this.notifications = notifications;
        this.context = context;
        // One PicassoUtil is built per adapter and reused for every row bind.
        this.picassoUtil = new PicassoUtil(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.custon_notifications_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        final NotificationDetail data = notifications.get(i);

        picassoUtil.setContactImage(viewHolder.iv_photo, data.getFromNumber());
        // The comment view is shown or hidden on every bind because holders are recycled, so a
        // reused row must not keep a previous comment.
        if (TextUtils.equals(data.getFlag(), "comment")) {
            Utils.viewVisible(viewHolder.tv_notification_comment);
            viewHolder.tv_notification_comment.setText(String.format(": %s", data.getComment()));
        } else {
            Utils.viewGone(viewHolder.tv_notification_comment);
        }
        // The flag picks the verb: "like" gives liked, "profileUpdate" gives updated profile
        // picture, and any other flag, "comment" included, gives commented. Html.fromHtml renders
        // the font colours.
        String text = "<font color=#4476FC>" + AppUtils.getContactNamefromNumber(data.getFromNumber()) + " </font> <font color=#000000>"
                + (Objects.equals(data.getFlag(), "like") ?
                ResourceUtils.getString(R.string.liked_your_post) :
                Objects.equals(data.getFlag(), "profileUpdate") ?
                ResourceUtils.getString(R.string.updated_profile_picture) :
                ResourceUtils.getString(R.string.commented_on_your_post))
                + "</font>";
        viewHolder.tv_notification_message.setText(Html.fromHtml(text));

        setDateLogic(data, viewHolder);

        if (data.getFlag().equals("profileUpdate")) {
            // INVISIBLE rather than GONE keeps the thumbnail's space in the layout for profile
            // updates.
            viewHolder.iv_post_photo.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.iv_post_photo.setVisibility(View.VISIBLE);
            picassoUtil.setNotificationPostImage(viewHolder.iv_post_photo, data.getPostImageUrl());
        }

        // A new listener is set on each bind, replacing the recycled holder's old one so it
        // captures this row's data.
        viewHolder.rl_notification.setOnClickListener(view -> {
            // Profile updates open nothing, and taps do nothing while offline.
            if (AppUtils.isNetworkConnected(context) && !data.getFlag().equals("profileUpdate")) {
                Intent intent = new Intent(context, ShowSelectedPostActivity.class);
                intent.putExtra("selected_post_id", data.getPostId());
                context.startActivity(intent);
                Log.d("selected_post_id", data.getPostId());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_photo;
        TextView tv_notification_message, tv_notification_time, tv_notification_comment;
        ImageView iv_post_photo;

        RelativeLayout rl_notification;

        public ViewHolder(View view) {
            super(view);
            iv_photo = view.findViewById(R.id.iv_photo);
            tv_notification_message = view.findViewById(R.id.tv_notification_from);
            tv_notification_time = view.findViewById(R.id.tv_notification_time);
            tv_notification_comment = view.findViewById(R.id.tv_notification_comment);

            iv_post_photo = view.findViewById(R.id.iv_post_photo);


            rl_notification = view.findViewById(R.id.rl_notification);
        }
    }


    public void setDateLogic(NotificationDetail item, ViewHolder viewHolder) {
        Date date1 = null, date2 = null;

        try {
            // Keeps only the text before the first space, so createdAt is expected as "yyyy-MM-dd
            // ...". A null or unparsable value lands in the catch, which clears the label and
            // returns.
            String firstDateString = item.getCreatedAt().split(" ")[0];
            SimpleDateFormat pares = new SimpleDateFormat("yyyy-MM-dd");
            date1 = pares.parse(firstDateString);
            // Formatting and then parsing the current time drops its time of day, so date2 is
            // today at midnight, matching how date1 was built.
            String secondDateString = pares.format(new Date());
            date2 = pares.parse(secondDateString);

        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.tv_notification_time.setText("");
            return;
        }

        // "yyy" parses the same years as "yyyy", and kk is the hour of day from 1 to 24.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd kk:mm:ss", Locale.getDefault());
        try {
            // The day check uses the unconverted createdAt string. On the same day,
            // MoresimplifyDate gets the converted creation time and now as Dates. On any other
            // day, simplifyDate gets the converted string.
            if (date1.compareTo(date2) == 0) {
                DateLogic.MoresimplifyDate(context, dateFormat.parse(AppUtils.convertUTCtoLocalTimeZone(item.getCreatedAt())), dateFormat.parse(dateFormat.format(new Date())), viewHolder.tv_notification_time);
            } else {
                DateLogic.simplifyDate(context, AppUtils.convertUTCtoLocalTimeZone(item.getCreatedAt()), viewHolder.tv_notification_time);
            }
        } catch (ParseException e) {
            // On a parse failure here the time view is left unchanged.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The count tracks the shared list, so changes to that list must be reported to the
        // adapter before the next bind.
        return notifications.size();
    }
}
