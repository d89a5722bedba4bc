/*
 * Fragment that shows one poll question with up to three answer options and posts the tapped
 * option to the server. getInstance stores the poll as JSON in the arguments; onCreateView reads
 * it back and fills the question, the date line and the options. A tap sends the option's text
 * with the saved user id and the poll id. A reply whose msg is success triggers a local refresh
 * broadcast.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallevo.Explore.NewsFeeds.Caption.NewsFeedFragmentListener;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PollingDetail;
import com.tallevo.R;
import com.tallevo.Utility.SetupPollingDate;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.HashMap;

public class PollingMultiOption extends Fragment {

	private static final String DATA = "data";

	/**
	 * Holds the fragment most recently built by getInstance; it is only written there.
	 */
	private static PollingMultiOption instance;

	@BindView(R.id.tv_qus)
	TextView tvQus;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.tv_option1)
	TextView tvOption1;
	@BindView(R.id.tv_option2)
	TextView tvOption2;
	@BindView(R.id.tv_option3)
	TextView tvOption3;
	private PollingDetail detail;
	private Context context;
	private NewsFeedFragmentListener listener;
	private final String TAG = "PollingMultiOption";

	/**
	 * The listener lives in a plain field, not in the bundle, so a fragment the system rebuilds
	 * from its arguments has a null listener.
	 */
	public static PollingMultiOption getInstance(PollingDetail detail, NewsFeedFragmentListener listener) {
		instance = new PollingMultiOption();
		instance.listener = listener;

		Bundle bundle = new Bundle();
		// The poll travels as a JSON string in the arguments and is turned back into a
		// PollingDetail in onCreateView.
		bundle.putString(DATA, new Gson().toJson(detail));
		instance.setArguments(bundle);

		return instance;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_polling_multi_option, container, false);
		Bundle bundle = getArguments();
		// Binding must come before any use of the views, which stay null until it runs.
		ButterKnife.bind(this, view);

		if (bundle != null) {
			// If the key is missing, Gson returns null for the null string, and the views keep
			// their inflated content.
			detail = new Gson().fromJson(bundle.getString(DATA), new TypeToken<PollingDetail>() {
			}.getType());
			if (detail != null) {
				tvQus.setText(detail.getQuestion());
				SetupPollingDate.setDate(getContext(), tvTime, detail.getCreatedAt());
				// Runs 250 ms later on the current thread's looper and prefixes whatever tvTime
				// holds then, so "2h ago" becomes "Tallevo 2h ago".
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvTime.setText(String.format("Tallevo %s", tvTime.getText()));
					}
				},250);
				setupOptionsView();
			}
		}

		return view;
	}

	private void setupOptionsView() {
		// All three are hidden first, so only non-empty options show; with option3 empty, just two
		// rows are visible.
		Utils.viewGone(tvOption1, tvOption2, tvOption3);

		if (!TextUtils.isEmpty(detail.getOption1())) {
			Utils.viewVisible(tvOption1);
			tvOption1.setText(detail.getOption1());
		}

		if (!TextUtils.isEmpty(detail.getOption2())) {
			Utils.viewVisible(tvOption2);
			tvOption2.setText(detail.getOption2());
		}

		if (!TextUtils.isEmpty(detail.getOption3())) {
			Utils.viewVisible(tvOption3);
			tvOption3.setText(detail.getOption3());
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the local broadcast sent from the network callback.
		this.context = context;
	}

	@OnClick({R.id.tv_option1, R.id.tv_option2, R.id.tv_option3})
	public void onViewClicked(View view) {
		// The answer sent is the trimmed label of the tapped row, not its position.
		switch (view.getId()) {
			case R.id.tv_option1:
				actionToPerform(tvOption1.getText().toString().trim());
				break;
			case R.id.tv_option2:
				actionToPerform(tvOption2.getText().toString().trim());
				break;
			case R.id.tv_option3:
				actionToPerform(tvOption3.getText().toString().trim());
				break;
		}
	}

	private void actionToPerform(String answer) {

		// Form fields posted to the poll endpoint: the action name, user id from shared
		// preferences, poll id and the chosen label.
		HashMap<String, String> map = new HashMap<>();
		map.put("action", "User_polling_post");
		map.put("user_id", SharedPrefsHelper.getInstance().get("user_id"));
		map.put("question_id", detail.getPollingId());
		map.put("answer", answer);

		new RetrofitRequest(new RetrofitRequest.Listener() {
			@Override
			public void onRetrofitRequestSuccess(JsonObject object, String requestName) {
				// Only an exact "success" message sends the refresh broadcast; any other reply is
				// just logged.
				if(object.get("msg").getAsString().equals("success")) {
					// Any receiver registered for this action string is told to refresh.
					LocalBroadcastManager.getInstance(context)
					                     .sendBroadcast(new Intent("com.tallevo.explore.newsfeed.refresh"));
				}
				Log.e(TAG, "onRetrofitRequestSuccess() called with: object = [" + object + "], requestName = [" + requestName + "]");

			}

			@Override
			public void onRetrofitRequestError(String error, String requestName) {
				Log.e(TAG, "onRetrofitRequestError() called with: error = [" + error + "], requestName = [" + requestName + "]");

			}

			@Override
			public void onRetrofitRequestServerError(String error, String requestName) {
				Log.e(TAG, "onRetrofitRequestServerError() called with: error = [" + error + "], requestName = [" + requestName + "]");

			}
		}, "Polling").postData("http://polls.example/app/api.php",map);


	}
}
