// Stand-in for AHBottomNavigation: a bottom bar of tabs (icon, title, badge) in plain Android views; a tap selects
// the tab and tells the listener, the selected tab takes the accent colour, badges show their text.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState {
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<ItemViews> itemViews = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private int currentItem = 0;
    private boolean forceTint = true;
    private int accentColor = Color.parseColor("#3F51B5");
    private int inactiveColor = Color.parseColor("#747474");
    private int itemDisableColor = Color.parseColor("#3A000000");
    private int notificationBackgroundColor = Color.parseColor("#F63D2B");
    private int coloredModeActiveColor = Color.WHITE;
    private int coloredModeInactiveColor = Color.parseColor("#50FFFFFF");
    private Typeface titleTypeface;
    private Typeface notificationTypeface;
    private TitleState titleState = TitleState.ALWAYS_SHOW;
    private boolean behaviorTranslationEnabled = true;

    public AHBottomNavigation(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        final int position = items.size();
        items.add(item);
        notifications.add(null);

        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setOnClickListener(v -> setCurrentItem(position, true));

        FrameLayout iconFrame = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.getDrawable(getContext()));
        int iconSize = dp(24);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END);
        iconFrame.addView(badge, badgeParams);
        itemView.addView(iconFrame, new LayoutParams(dp(40), dp(28)));

        TextView title = new TextView(getContext());
        title.setText(item.getTitle(getContext()));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        itemView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        itemViews.add(new ItemViews(itemView, icon, title, badge));
        refresh();
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        boolean wasSelected = position == currentItem;
        currentItem = position;
        refresh();
        if (useCallback && tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void setNotification(String title, int itemPosition) {
        if (itemPosition < 0 || itemPosition >= items.size()) {
            return;
        }
        notifications.set(itemPosition, title);
        refresh();
    }

    // An AHNotification made here carries no text, so it clears the tab's badge.
    public void setNotification(AHNotification notification, int itemPosition) {
        setNotification((String) null, itemPosition);
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        refresh();
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        refresh();
    }

    public void setItemDisableColor(int itemDisableColor) {
        this.itemDisableColor = itemDisableColor;
    }

    public void setNotificationBackgroundColor(int notificationBackgroundColor) {
        this.notificationBackgroundColor = notificationBackgroundColor;
        refresh();
    }

    public void setColoredModeColors(int colorActive, int colorInactive) {
        this.coloredModeActiveColor = colorActive;
        this.coloredModeInactiveColor = colorInactive;
    }

    public void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
        refresh();
    }

    public void setNotificationTypeface(Typeface typeface) {
        this.notificationTypeface = typeface;
        refresh();
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    public void setBehaviorTranslationEnabled(boolean behaviorTranslationEnabled) {
        this.behaviorTranslationEnabled = behaviorTranslationEnabled;
    }

    private void refresh() {
        for (int i = 0; i < itemViews.size(); i++) {
            ItemViews views = itemViews.get(i);
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;
            views.itemView.setSelected(selected);
            views.icon.setSelected(selected);
            if (forceTint) {
                views.icon.setColorFilter(color);
            } else {
                views.icon.clearColorFilter();
            }
            views.title.setTextColor(color);
            views.title.setVisibility(titleState == TitleState.ALWAYS_SHOW ? VISIBLE : GONE);
            if (titleTypeface != null) {
                views.title.setTypeface(titleTypeface);
            }
            String notification = notifications.get(i);
            views.badge.setText(notification);
            views.badge.setVisibility(TextUtils.isEmpty(notification) ? GONE : VISIBLE);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setCornerRadius(dp(8));
            badgeBackground.setColor(notificationBackgroundColor);
            views.badge.setBackground(badgeBackground);
            if (notificationTypeface != null) {
                views.badge.setTypeface(notificationTypeface);
            }
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private static class ItemViews {
        final LinearLayout itemView;
        final ImageView icon;
        final TextView title;
        final TextView badge;

        ItemViews(LinearLayout itemView, ImageView icon, TextView title, TextView badge) {
            this.itemView = itemView;
            this.icon = icon;
            this.title = title;
            this.badge = badge;
        }
    }
}
