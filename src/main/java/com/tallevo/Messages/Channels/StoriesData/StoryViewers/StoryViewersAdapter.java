/*
 * Renders a RecyclerView list of story viewers, where each row shows a display name, a contact
 * picture and a relative "time ago" label. Binding uses the row's phone number for two lookups:
 * the name, which arrives later through a StatusListener callback, and the picture, loaded through
 * one PicassoUtil shared by all rows. simplifyDate builds the time label by parsing the viewer's
 * created timestamp and the current time with one pattern, then handing both to printDifference to
 * pick a string resource.
 */
package com.tallevo.Messages.Channels.StoriesData.StoryViewers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Messages.Channels.StoriesData.StoryViewers.StoryViewerResult.StoryViewerDetail;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.picassso.PicassoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StoryViewersAdapter extends RecyclerView.Adapter<StoryViewersAdapter.ViewHolder> {


    /**
     * context inflates rows and resolves the "ago" string resources; data is the caller's list as
     * passed in, with no copy made.
     */
    Context context;
    List<StoryViewerDetail> data;
    PicassoUtil picassoUtil;

    public StoryViewersAdapter(Context context, List<StoryViewerDetail> storyViewList) {
        this.context = context;
        this.data = storyViewList;
        picassoUtil = new PicassoUtil(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_story_viewer_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StoryViewerDetail model = data.get(position);
        // The name is set asynchronously, so the text view keeps its previous content until
        // onSuccess runs.
        Username.setUsername(model.getPhoneNumber(), new StatusListener<String>() {
            @Override
            public void onSuccess(String myObject) {
                holder.tv_viewer_name.setText(myObject);
            }
        });
        picassoUtil.setContactImage(holder.iv_viewer, model.getPhoneNumber());
        simplifyDate(model.getCreated(), holder.tv_viewer_time);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_viewer;
        TextView tv_viewer_name, tv_viewer_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_viewer = itemView.findViewById(R.id.iv_viewer);
            tv_viewer_name = itemView.findViewById(R.id.tv_viewer_name);
            tv_viewer_time = itemView.findViewById(R.id.tv_viewer_time);
        }
    }


    /**
     * Splits the gap into whole days, then takes hours, minutes and seconds from each remainder,
     * and reports only the largest nonzero unit. For example, 26 h 5 min gives 1 day with day_ago,
     * and 3 h 40 min gives "3" with hours_ago. If endDate is before startDate, every part is
     * negative and just_now is returned.
     */
    public String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;


        if (elapsedDays > 0) {
            if (elapsedDays == 1) {
                return String.valueOf(elapsedDays) + context.getResources().getString(R.string.day_ago);
            } else {
                return String.valueOf(elapsedDays) + context.getResources().getString(R.string.days_ago);
            }

        } else if (elapsedDays == 0 && elapsedHours > 0) {
            if (elapsedHours == 1) {

                return String.valueOf(elapsedHours) + context.getResources().getString(R.string.hour_ago);
            } else {

                return String.valueOf(elapsedHours) + context.getResources().getString(R.string.hours_ago);
            }
        } else if (elapsedHours == 0 && elapsedMinutes > 1) {

            // Minutes are reported only from 2 upward. For example, 5 min 10 s gives "5" followed
            // by min_ago.
            return String.valueOf(elapsedMinutes) + context.getResources().getString(R.string.min_ago);
        } else if (elapsedMinutes == 0 && elapsedSeconds > 1) {

            return String.valueOf(elapsedSeconds) + context.getResources().getString(R.string.sec_ago);
        } else {
            return context.getResources().getString(R.string.just_now);
        }
    }

    /**
     * Converts createdAt to local time with AppUtils before parsing, and round-trips the current
     * time through the same format so both dates have the same precision. On a ParseException the
     * stack trace is printed and tvDaysBack is left as it was.
     */
    private void simplifyDate(String createdAt, TextView tvDaysBack) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyy-MM-dd kk:mm:ss",Locale.getDefault());
        try {

            Date d1 = inputFormat.parse(AppUtils.convertUTCtoLocalTimeZone(createdAt));

            Date currentDate = new Date();
            String currentDateFormatted = inputFormat.format(currentDate);
            Date d2 = inputFormat.parse(currentDateFormatted);


            String x = printDifference(d1, d2);

            tvDaysBack.setText(x);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
