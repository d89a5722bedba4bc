/*
 * Builds a Branch deep link that advertises the app and opens Branch's share sheet so the user can
 * send it. A single lazily created instance is handed out by getShareApp. Its share method
 * combines three pieces before one showShareSheet call: a BranchUniversalObject holding the
 * content metadata, LinkProperties holding the routing and control parameters, and a
 * ShareSheetStyle describing the dialog.
 */
package com.tallevo.Messages.ChatHistory.Emoji;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.tallevo.quickBlox.SharedPrefsHelper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.UUID;

public class ShareApp {
    private static ShareApp shareApp;

    /**
     * Creates the instance on the first call and returns the same one on later calls.
     */
    public static ShareApp getShareApp() {
        if (shareApp == null)
            shareApp = new ShareApp();

        return shareApp;
    }

    public void shareApp(final Activity activity, String section) {
        // The section argument becomes the canonical identifier, so links made for the same
        // section share one content identity.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(section)
                .setTitle("Tallevo Messeneger")
                .setContentDescription("Free. Simple. Secure. Chat. Calls. Video Calls. Stories. Messaging.")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        // Control parameters carry store URLs for each platform, plus the sender's number from
        // SharedPrefsHelper and the section. A fresh random UUID on each call makes every
        // generated link's parameters differ, even when the section and sender are the same.
        LinkProperties lp = new LinkProperties()
                .setChannel("Share")
                .setFeature("Share")
                .setCampaign("DealScreen")
                .addControlParameter("deeplink_path", "https://play.google.com/store/apps/details?id=com.tallevo")
                .addControlParameter("desktop_url", "https://itunes.apple.com/us/app/tallevo-messenger/id1449952054?mt=8")
                .addControlParameter("ios_url", "https://itunes.apple.com/us/app/tallevo-messenger/id1449952054?mt=8")
                .addControlParameter("android_url", "https://play.google.com/store/apps/details?id=com.tallevo")
                .addControlParameter("custom_data", "yes")
                .addControlParameter("look_at", "this")
                .addControlParameter("nav_to", "over here")
                .addControlParameter("linkSendFrom", SharedPrefsHelper.getInstance().getNumber())
                .addControlParameter("stickerSection", section)
                .addControlParameter("random", UUID.randomUUID().toString());

        // The copy and more-options entries reuse built-in Android system drawables rather than
        // app resources.
        ShareSheetStyle ss = new ShareSheetStyle(activity, "Check this out!", "This stuff is awesome: ")
                .setCopyUrlStyle(ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_send), "Copy", "Added to clipboard")
                .setMoreOptionStyle(ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_search), "Show more")
                .setAsFullWidthStyle(true)
                .setSharingTitle("Share With");

        // Branch generates the link and shows the dialog. Every listener callback is empty, so
        // nothing here reacts to the dialog or the share result.
        buo.showShareSheet(activity, lp,
                ss,
                new Branch.BranchLinkShareListener() {
                    @Override
                    public void onShareLinkDialogLaunched() {
                    }

                    @Override
                    public void onShareLinkDialogDismissed() {
                    }

                    @Override
                    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                    }

                    @Override
                    public void onChannelSelected(String channelName) {
                    }
                });
    }
}
