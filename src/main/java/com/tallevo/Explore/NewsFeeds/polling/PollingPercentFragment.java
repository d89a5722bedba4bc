/*
 * Shows one poll's question, its posted time and a yes/no result row whose two bars are sized by
 * vote share. The poll is carried as JSON in the fragment arguments: getInstance writes it, and
 * onCreateView reads it back and binds the views. onCreateView then passes the answer list to
 * getDetails, which totals the numeric counts and hands each side to setUpView. setUpView turns a
 * count into a percent and uses that percent as the bar's layout weight, so the two bars split the
 * row in proportion.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.GivenansEntity;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PollingDetail;
import com.tallevo.R;
import com.tallevo.Utility.SetupPollingDate;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;

import java.util.List;

public class PollingPercentFragment extends Fragment {
    private static final String TAG = "PollingPercentFragment";
    private static final String DATA = "data";
    private static PollingPercentFragment instance;
    private PollingDetail data;
    @BindView(R.id.tv_qus)
    TextView tvQus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_percent_yes)
    TextView tvPercentYes;
    @BindView(R.id.rl_yes)
    RelativeLayout rlYes;
    @BindView(R.id.tv_no_title)
    TextView tv_no_title;
    @BindView(R.id.tv_yes_title)
    TextView tv_yes_title;
    @BindView(R.id.rl_no)
    RelativeLayout rlNo;
    @BindView(R.id.tv_percent_no)
    TextView tvPercentNo;

    /**
     * The poll is stored as a Gson JSON string in the arguments Bundle, so it is restored with the
     * arguments when the fragment is recreated.
     */
    public static PollingPercentFragment getInstance(PollingDetail data) {
        PollingPercentFragment fragment = new PollingPercentFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        bundle.putString(DATA, json);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.item_polling_view_pager_percent, container, false);
        Bundle bundle = getArguments();
        // Binding must happen before any bound view is touched below.
        ButterKnife.bind(this, view);
        if (bundle != null) {
            Gson gson = new Gson();
            data = gson.fromJson(bundle.getString(DATA), new TypeToken<PollingDetail>() {
            }.getType());

            // With no answers, the inflated layout is returned without question, time or bars
            // filled in.
            if (data != null && data.getGivenans() != null && data.getGivenans().size() > 0) {

                tvQus.setText(data.getQuestion());

                getDetails(data.getGivenans());
                SetupPollingDate.setDate(getContext(), tvTime, data.getCreatedAt());
                // After 250 ms this reads whatever text SetupPollingDate put in tvTime and
                // prefixes it with "Tallevo ".
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvTime.setText(String.format("Tallevo %s", tvTime.getText()));

                    }
                }, 250);
            }
        }
        return view;
    }

    private void getDetails(List<GivenansEntity> data) {
        boolean noView = false;
        boolean yesView = false;
        // Only digit-only values are summed, so values "3", "1" and "abc" give a total of 4.
        int total = 0;
        for (GivenansEntity d : data) {
            if (!TextUtils.isEmpty(d.getValue()) && TextUtils.isDigitsOnly(d.getValue())) {
                total = total + Integer.valueOf(d.getValue());
            }
        }

        // Answers are matched case-insensitively, and answers other than yes or no are skipped.
        for (GivenansEntity d : data) {
            if (TextUtils.equals(d.getAnswer().toLowerCase(), "no")) {
                noView = true;
                setUpView(rlNo, tv_no_title, tvPercentNo, total, d.getValue());
            } else if (TextUtils.equals(d.getAnswer().toLowerCase(), "yes")) {
                yesView = true;
                setUpView(rlYes, tv_yes_title, tvPercentYes, total, d.getValue());
            }
        }

        // A side with no matching answer is still drawn, using a count of "0".
        if (!noView) {
            setUpView(rlNo, tv_no_title, tvPercentNo, total, "0");
        }
        if (!yesView) {
            setUpView(rlYes, tv_yes_title, tvPercentYes, total, "0");
        }

    }


    private void setUpView(RelativeLayout rlView, TextView tv_title, TextView tvPercent, int total, final String count) {

        float weight;
        LinearLayout.LayoutParams llParam;

        RelativeLayout rl = new RelativeLayout(getContext());
        // Zero width with a fixed 42 dp height lets the weight alone decide the bar's width inside
        // its LinearLayout parent.
        llParam = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(0), ResourceUtils.dpToPx(42));
        rl.setLayoutParams(llParam);
        // The count is scaled by 100 before dividing, so count "3" with total 4 gives 300 / 4.0 =
        // 75.0.
        float percent = ((!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) ? Integer.valueOf(count) * 100 : 0) / (float) total;

        // No votes: plain white bar at full weight without a percentage label
        if (percent <= 0) {
            // A zero share gets weight 100, the same as a side holding every vote, so 5 yes and 0
            // no draws two equal-width bars.
            percent = 100;
            rlView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
            tv_title.setTextColor(ResourceUtils.getColor(R.color.black));

            Utils.viewGone(tvPercent);
        } else {
            Utils.viewVisible(tvPercent);
            // The label is rounded to a whole number, so 75.4 shows as "75%".
            tvPercent.setText(String.format("%s%%", Math.round(percent)));
            tv_title.setTextColor(ResourceUtils.getColor(R.color.white));

        }
        // The weight is the percent itself, so a 60 yes / 40 no poll splits the row 60:40.
        weight = 1 * percent;
        llParam.weight = weight;
        rlView.setLayoutParams(llParam);

        rlView.requestLayout();

    }
}
