/*
 * Shows an unanswered yes/no poll and posts the user's answer. getInstance packs the poll record
 * as JSON into the fragment arguments; onCreateView restores it, binds views and fills the
 * question and date. A tap on yes or no sends the answer with the stored user id, and a success
 * reply broadcasts a refresh so the feed can reload. The broadcast uses the context saved in
 * onAttach.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class PollingYesNoFragment extends Fragment {
    private static final String TAG = "PollingYesNoFragment";
    private static final String DATA = "data";
    @BindView(R.id.tv_qus)
    TextView tvQus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    private static PollingYesNoFragment instance;
    private PollingDetail data;
    private NewsFeedFragmentListener listener;
    /**
     * Saved in onAttach for the broadcast in the request callback.
     */
    private Context context;

    public static PollingYesNoFragment getInstance(PollingDetail data, NewsFeedFragmentListener listener) {
        instance = new PollingYesNoFragment();
        instance.listener = listener;
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // JSON lets the record travel in the arguments Bundle, which the framework keeps across
        // fragment recreation, unlike plain fields.
        String json = gson.toJson(data);
        bundle.putString(DATA, json);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.item_polling_viewpager_yes_no, container, false);
        Bundle bundle = getArguments();
        // Binding comes before the data check so tvQus and tvTime are set when filled below.
        ButterKnife.bind(this, view);
        if (bundle != null) {
            Gson gson = new Gson();
            // A missing key gives a null string, which Gson turns into null data, skipping all
            // view setup.
            data = gson.fromJson(bundle.getString(DATA), new TypeToken<PollingDetail>() {
            }.getType());
            if (data != null) {
                tvQus.setText(data.getQuestion());

                SetupPollingDate.setDate(getContext(), tvTime, data.getCreatedAt());

                // This Handler uses the main thread's looper, so 250 ms later the prefix runs on
                // the UI thread and wraps whatever text tvTime holds then, putting a fixed word
                // and a space before it.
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

    @OnClick({R.id.tv_yes, R.id.tv_no})
    public void onViewClicked(View view) {
        // The server receives "Yes" or "No" with that capitalization; other ids do nothing.
        switch (view.getId()) {
            case R.id.tv_yes:
                actionToPerform("Yes");
                break;
            case R.id.tv_no:
                actionToPerform("No");
                break;
        }
    }

    /**
     * Builds the form fields for the poll post: a fixed action name, the user id read from shared
     * preferences, this poll's id and the answer. data must already be set by onCreateView.
     */
    private void actionToPerform(String answer) {
        Map<String, String> param = new HashMap<>();
        param.put("action", "User_polling_post");
        param.put("user_id", SharedPrefsHelper.getInstance().get("user_id"));
        param.put("question_id", data.getPollingId());
        param.put("answer", answer);

        RetrofitRequest.Listener listener = new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject jsonObject, String s) {
                // Only a msg of exactly "success" sends the local refresh broadcast; both error
                // kinds are just logged, so the page does not change on failure.
                if (jsonObject.get("msg").getAsString().equals("success")) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.tallevo.explore.newsfeed.refresh"));
                }
                Log.e(TAG, "onRetrofitRequestSuccess() called with: object = [" + jsonObject + "], requestName = [" + s + "]");

            }

            @Override
            public void onRetrofitRequestError(String s, String s1) {
                Log.e(TAG, "onRetrofitRequestError() called with: error = [" + s + "], requestName = [" + s1 + "]");
            }

            @Override
            public void onRetrofitRequestServerError(String s, String s1) {
                Log.e(TAG, "onRetrofitRequestServerError() called with: error = [" + s + "], requestName = [" + s1 + "]");
            }
        };
        RetrofitRequest retrofitRequest = new RetrofitRequest(listener, "Polling");
        retrofitRequest.postData("http://api-host.example/app/api.php", param);
    }
}
