/*
 * Shows a poll's results as two or three option bars whose widths follow each option's share of
 * the answers. getInstance stores the PollingDetail as JSON in the arguments, and onCreateView
 * parses it back, fills the question and time, then calls setupViews. setupViews chooses which
 * rows to show from the non-empty options, sums the numeric answer counts, and passes each answer
 * with that total to setUp, which sets the bar weight and percentage label.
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

import java.util.ArrayList;
import java.util.List;

public class PollingMultiPercentage extends Fragment {

	private static final String DATA = "data";
	@BindView(R.id.rl_option1)
	RelativeLayout rlOption1;
	@BindView(R.id.tv_qus)
	TextView tvQus;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.tv_option1)
	TextView tvOption1;
	@BindView(R.id.tv_percent_option1)
	TextView tvPercentOption1;
	@BindView(R.id.rl_option2)
	RelativeLayout rlOption2;
	@BindView(R.id.tv_option2)
	TextView tvOption2;
	@BindView(R.id.tv_percent_option2)
	TextView tvPercentOption2;
	@BindView(R.id.rl_option3)
	RelativeLayout rlOption3;
	@BindView(R.id.tv_option3)
	TextView tvOption3;
	@BindView(R.id.tv_percent_option3)
	TextView tvPercentOption3;
	/**
	 * Replaced on each getInstance call, so it holds only the most recently created fragment.
	 */
	private static PollingMultiPercentage instance;

	private PollingDetail detail;

	private final String TAG = "PollingMultiOption";

	public static PollingMultiPercentage getInstance(PollingDetail detail) {
		instance = new PollingMultiPercentage();

		Bundle bundle = new Bundle();
		// Keeping the detail as a JSON string in the arguments lets onCreateView rebuild it,
		// including after the system recreates the fragment.
		bundle.putString(DATA, new Gson().toJson(detail));
		instance.setArguments(bundle);

		return instance;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_polling_multi_percentage, container, false);
		Bundle bundle = getArguments();
		ButterKnife.bind(this, view);

		if (bundle != null) {
			detail = new Gson().fromJson(bundle.getString(DATA), new TypeToken<PollingDetail>() {
			}.getType());
			if (detail != null) {
				tvQus.setText(detail.getQuestion());
				SetupPollingDate.setDate(getContext(), tvTime, detail.getCreatedAt());
				// Runs 250 ms later, after SetupPollingDate has set the time text, and adds a
				// fixed prefix to that text.
				new Handler().postDelayed(() -> tvTime.setText(String.format("Tallevo %s", tvTime.getText())),250);
				setupViews();
			}
		}

		return view;
	}

	private void setupViews() {
		List<String> options = new ArrayList<>();
		if (!TextUtils.isEmpty(detail.getOption1())) {
			options.add(detail.getOption1());
		}
		if (!TextUtils.isEmpty(detail.getOption2())) {
			options.add(detail.getOption2());
		}
		if (!TextUtils.isEmpty(detail.getOption3())) {
			options.add(detail.getOption3());
		}

		List<Views> viewList = new ArrayList<>();
		if (options.size() == 2) {
			Utils.viewGone(rlOption3);
			Utils.viewVisible(rlOption1, rlOption2);
			viewList.add(new Views(rlOption1, tvOption1, tvPercentOption1));
			viewList.add(new Views(rlOption2, tvOption2, tvPercentOption2));
		}

		if (options.size() == 3) {
			Utils.viewVisible(rlOption1, rlOption2, rlOption3);
			viewList.add(new Views(rlOption1, tvOption1, tvPercentOption1));
			viewList.add(new Views(rlOption2, tvOption2, tvPercentOption2));
			viewList.add(new Views(rlOption3, tvOption3, tvPercentOption3));
		}

		List<GivenansEntity> scores = new ArrayList<>(detail.getGivenans());
		// Only values made of digits count; e.g. answers of 3 and 4 give a total of 7, while an
		// empty or non-numeric value adds nothing.
		int total = 0;
		for (GivenansEntity score : scores) {
			if (!TextUtils.isEmpty(score.getValue()) && TextUtils.isDigitsOnly(score.getValue())) {
				total += Integer.valueOf(score.getValue());
			}
		}

		// Answers fill rows in the order they arrive in the list, not by matching option text.
		if (scores.size() == 2) {
			setUp(scores.get(0).getAnswer(), scores.get(0).getValue(), viewList.get(0), total);
			setUp(scores.get(1).getAnswer(), scores.get(1).getValue(), viewList.get(1), total);
		}

		if (scores.size() == 3) {
			setUp(scores.get(0).getAnswer(), scores.get(0).getValue(), viewList.get(0), total);
			setUp(scores.get(1).getAnswer(), scores.get(1).getValue(), viewList.get(1), total);
			setUp(scores.get(2).getAnswer(), scores.get(2).getValue(), viewList.get(2), total);
		}

		// With one answered option, that option fills the first row, its text is removed from
		// options, and the first remaining option goes into the second row with a count of "0", so
		// it draws as an unanswered bar.
		if (scores.size() == 1) {
			setUp(scores.get(0).getAnswer(), scores.get(0).getValue(), viewList.get(0), total);
			options.remove(scores.get(0).getAnswer());

			setUp(options.get(0), "0", viewList.get(1), total);
		}

	}

	/**
	 * Computes the share in integer math, e.g. 3 of 7 gives 300 / 7 = 42, shown as "42.0%" because
	 * it is held in a float. A share of 0, or a total of 0, gives a white row with black text, no
	 * label and weight 100. An empty or non-digit value sets only the title.
	 */
	private void setUp(String title, String percentage, Views views, int total) {
		float per;

		// A width of 0dp with a weight lets the parent LinearLayout divide its width among the
		// rows by their weights.
		LinearLayout.LayoutParams rlop = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(0), ResourceUtils.dpToPx(42));
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setLayoutParams(rlop);
		views.tvTitle.setText(title);

		if (!TextUtils.isEmpty(percentage) && TextUtils.isDigitsOnly(percentage)) {
			per = total > 0 ? Integer.valueOf(percentage) * 100 / total : 0;
			if (per <= 0) {
				views.rl.setBackgroundColor(ResourceUtils.getColor(R.color.white));
				views.tvTitle.setTextColor(ResourceUtils.getColor(R.color.black));
				Utils.viewGone(views.tvPercentage);
				per = 100;

			} else {
				Utils.viewVisible(views.tvPercentage);
				views.tvPercentage.setText(String.format("%s%%", per));
				views.tvTitle.setTextColor(ResourceUtils.getColor(R.color.white));
			}

			rlop.weight = per * 1;
			views.rl.setLayoutParams(rlop);

			views.rl.requestLayout();
		}
	}

	/**
	 * Groups one option row's container, title and percentage label, so setupViews can pass rows
	 * to setUp by index.
	 */
	class Views {
		RelativeLayout rl;
		TextView tvTitle;
		TextView tvPercentage;

		Views(RelativeLayout rl, TextView tvTitle, TextView tvPercentage) {
			this.rl = rl;
			this.tvTitle = tvTitle;
			this.tvPercentage = tvPercentage;
		}
	}
}
