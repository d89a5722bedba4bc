/*
 * Shows a dialog of reason chips that lets the user report a post or a group, then sends the
 * chosen reasons to the backend. The constructor fixes the target id and kind. onCreate inflates
 * the layout, builds one chip per string resource in tags, and wires the close and report
 * controls. Each chip's checked change adds or removes its label in selectedTags. reportToServer
 * joins that set into one comma-separated value, and webServiceToReport posts it with a progress
 * bar shown until a reply arrives. The dialog closes itself only on the close control or on a
 * reply whose msg equals success.
 */
package com.tallevo.helpers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.tallevo.R;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ReportingDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Values for reportingType; any value other than REPORT_POST is sent as a group report.
     */
    public static final int REPORT_GROUP = 1, REPORT_POST = 2;
    private Context context;
    private String reportingId;
    private final int REPORT_TYPE;
    private TextView tvReportUs;
    private ChipGroup cgMain;
    private ProgressBar progress_bar;
    /**
     * String resource ids whose order sets the chip order; each chip's label text is also the
     * value sent to the server.
     */
    private int[] tags = {
            R.string.nudity,
            R.string.voilence,
            R.string.harassment,
            R.string.suicide,
            R.string.false_news,
            R.string.spam,
            R.string.unauthorized_sale,
            R.string.hate_speech,
            R.string.racism
    };

    /**
     * Labels of checked chips; created in onCreate, so it is null before the dialog is shown.
     */
    private Set<String> selectedTags;

    public ReportingDialog(Context context, String reportingId, int reportingType) {
        super(context);
        this.context = context;
        this.reportingId = reportingId;
        REPORT_TYPE = reportingType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_for_reporting);
        setDimBlur(getWindow());
        selectedTags = new HashSet<>();

        tvReportUs = findViewById(R.id.tv_report_us);
        cgMain = findViewById(R.id.cgMain);
        progress_bar = findViewById(R.id.progress_bar);

        findViewById(R.id.iv_dismiss_report_view).setOnClickListener(this);
        tvReportUs.setOnClickListener(this);
        setChips();
    }

    private void setChips() {
        for (int tag : tags) {
            // Any failure while building a chip is swallowed, so that reason is skipped and the
            // others still appear.
            try {
                Chip chip = (Chip) LayoutInflater.from(context).inflate(R.layout.chip_view_item_reporting, cgMain, false);
                chip.setTag(tag);
                chip.setText(ResourceUtils.getString(tag));
                chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Keyed by the displayed text, so the server receives the localized label
                    // rather than the resource id.
                    String t = (String) buttonView.getText();
                    // The listener fires on each change of checked state, so toggling membership
                    // keeps the set matched to the checked chips.
                    if (selectedTags.contains(t)) {
                        selectedTags.remove(t);
                    } else {
                        selectedTags.add(t);
                    }
                });

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Appending at the current child count keeps the chips in the same order as tags.
                cgMain.addView(chip, cgMain.getChildCount(), params);
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dismiss_report_view:
                dismiss();
                break;
            case R.id.tv_report_us:
                reportToServer();
                break;
        }
    }

    private void reportToServer() {
        // With nothing selected the user gets a toast and no request is made.
        if (selectedTags != null && selectedTags.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the labels with commas, e.g. Spam and Racism become "Spam,Racism"; a HashSet
            // gives no fixed order.
            for (String s : selectedTags) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(s);
                } else {
                    stringBuilder.append(",").append(s);
                }
            }
            webServiceToReport(stringBuilder.toString());
        } else {
            Toaster.shortToast(ResourceUtils.getString(R.string.please_atleast_select_one_tab_to_report));
        }
    }

    private void webServiceToReport(String values) {
        Utils.viewVisible(progress_bar);
        HashMap<String, String> params = new HashMap<>();
        // REPORT_TYPE picks both the action name and whether the id is sent as post_id or
        // group_id.
        params.put("action", REPORT_TYPE == REPORT_POST ? "SubmitNewsReport" : "SubmitGroupReport");
        // Falls back to an empty user id when none is stored.
        params.put("user_id", (String) SharedPrefsHelper.getInstance().get("user_id", ""));
        params.put(REPORT_TYPE == REPORT_POST ? "post_id" : "group_id", reportingId);
        params.put("type", values);

        RetrofitRequest.Listener listener = new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject response, String tag) {
                Utils.viewGone(progress_bar);
                // Any other msg only hides the progress bar and leaves the dialog open so the user
                // can try again.
                if (response.get("msg").getAsString().equals("success")) {
                    Toaster.shortToast(R.string.post_reported);
                    dismiss();
                }
            }

            @Override
            public void onRetrofitRequestError(String s, String tag) {
                Toaster.shortToastErrSomeThingWrong();
                Utils.viewGone(progress_bar);
            }

            @Override
            public void onRetrofitRequestServerError(String s, String tag) {
                Toaster.shortToastErrSomeThingWrong();
                Utils.viewGone(progress_bar);
            }
        };

        new RetrofitRequest(listener, "ReportPost").postData("http://backend.example/app-api/api.php", params);
    }
}
