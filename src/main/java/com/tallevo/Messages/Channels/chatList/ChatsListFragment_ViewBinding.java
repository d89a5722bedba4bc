/*
 * Connects ChatsListFragment's fields to views in an inflated layout, wires click handlers to its
 * methods, and later undoes all of this. The constructor looks up each view in source by id, casts
 * it to the field's type and stores it in the fragment. Clickable views also get a
 * DebouncingOnClickListener that calls a fragment method, and are kept in this object's own
 * fields. unbind must follow construction and run only once: it clears the fragment's fields,
 * detaches every listener and drops the kept views.
 */
package com.tallevo.Messages.Channels.chatList;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

import io.codetail.widget.RevealFrameLayout;

public class ChatsListFragment_ViewBinding implements Unbinder {
    /**
     * target is set to null by unbind, and the check at the start of unbind relies on that.
     */
    private ChatsListFragment target;

    /**
     * Each of these seven view fields is kept only so unbind can remove the click listener the
     * constructor set on that view.
     */
    private View view7f0a0236;

    private View view7f0a00c2;

    private View view7f0a01f2;

    private View view7f0a028f;

    private View view7f0a026b;

    private View view7f0a0299;

    private View view7f0a023a;

    @UiThread
    public ChatsListFragment_ViewBinding(final ChatsListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing from the layout. A layout that drops a view therefore fails here, not later with
        // a null field.
        target.rv_storyList = Utils.findRequiredViewAsType(source, R.id.rv_storyList, "field 'rv_storyList'", RecyclerView.class);
        // The description string is used only in the error message if the lookup or the cast
        // fails.
        view = Utils.findRequiredView(source, R.id.iv_show_more_feature_lay, "field 'iv_show_more_feature_lay' and method 'showMoreFeature'");
        target.iv_show_more_feature_lay = Utils.castView(view, R.id.iv_show_more_feature_lay, "field 'iv_show_more_feature_lay'", ImageView.class);
        view7f0a0236 = view;
        // DebouncingOnClickListener ignores clicks that arrive before it has re-enabled itself on
        // the main thread, so a quick double tap calls showMoreFeature once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMoreFeature();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_more_feature_lay, "field 'cancel_more_feature_lay' and method 'cancelMoreFeatureLayout'");
        target.cancel_more_feature_lay = Utils.castView(view, R.id.cancel_more_feature_lay, "field 'cancel_more_feature_lay'", ImageView.class);
        view7f0a00c2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelMoreFeatureLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_calls_history, "field 'iv_calls_history' and method 'call_history'");
        target.iv_calls_history = Utils.castView(view, R.id.iv_calls_history, "field 'iv_calls_history'", ImageView.class);
        view7f0a01f2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.call_history();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_new_chat, "field 'll_new_chat' and method 'onNewChatCLick'");
        target.ll_new_chat = Utils.castView(view, R.id.ll_new_chat, "field 'll_new_chat'", LinearLayout.class);
        view7f0a028f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNewChatCLick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_add_contact, "field 'll_add_contact' and method 'onAddContactCLick'");
        target.ll_add_contact = Utils.castView(view, R.id.ll_add_contact, "field 'll_add_contact'", LinearLayout.class);
        view7f0a026b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddContactCLick();
            }
        });
        target.revealLayout = Utils.findRequiredViewAsType(source, R.id.revealLayout, "field 'revealLayout'", RevealFrameLayout.class);
        // The field ll_no_chat_view is bound to the view with id tv_no_chat_view, and that view
        // must be a RelativeLayout or the cast throws.
        target.ll_no_chat_view = Utils.findRequiredViewAsType(source, R.id.tv_no_chat_view, "field 'll_no_chat_view'", RelativeLayout.class);
        target.card_view_more_feature_lay = Utils.findRequiredViewAsType(source, R.id.card_view_more_feature_lay, "field 'card_view_more_feature_lay'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.nsv_chatlist = Utils.findRequiredViewAsType(source, R.id.nsv_chatlist, "field 'nsv_chatlist'", NestedScrollView.class);
        // ll_scan_qr and iv_story_camera have no fragment field; only their click handlers are
        // wired, so only these view fields refer to them.
        view = Utils.findRequiredView(source, R.id.ll_scan_qr, "method 'onQRViewClick'");
        view7f0a0299 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQRViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_story_camera, "method 'openCameraActivity'");
        view7f0a023a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCameraActivity();
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        ChatsListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the remaining steps means any later call hits the check above,
        // even if something below throws.
        this.target = null;

        target.rv_storyList = null;
        target.iv_show_more_feature_lay = null;
        target.cancel_more_feature_lay = null;
        target.iv_calls_history = null;
        target.ll_new_chat = null;
        target.ll_add_contact = null;
        target.revealLayout = null;
        target.ll_no_chat_view = null;
        target.card_view_more_feature_lay = null;
        target.progressBar = null;
        target.refreshLayout = null;
        target.nsv_chatlist = null;

        // Each listener is removed before its reference is dropped, so a view that is still alive
        // can no longer call into the fragment.
        view7f0a0236.setOnClickListener(null);
        view7f0a0236 = null;
        view7f0a00c2.setOnClickListener(null);
        view7f0a00c2 = null;
        view7f0a01f2.setOnClickListener(null);
        view7f0a01f2 = null;
        view7f0a028f.setOnClickListener(null);
        view7f0a028f = null;
        view7f0a026b.setOnClickListener(null);
        view7f0a026b = null;
        view7f0a0299.setOnClickListener(null);
        view7f0a0299 = null;
        view7f0a023a.setOnClickListener(null);
        view7f0a023a = null;
    }
}
