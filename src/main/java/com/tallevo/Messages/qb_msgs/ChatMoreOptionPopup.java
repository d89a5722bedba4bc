/*
 * Wraps an AppCompat PopupMenu anchored to a view; showPopup inflates the more-options layout
 * without attaching it to any parent and then displays the menu.
 */
package com.tallevo.Messages.qb_msgs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;

public class ChatMoreOptionPopup extends PopupMenu {

    private Context context;
    private RecyclerView.ViewHolder holder;

    /**
     * Keeps the context for showPopup, which needs it to obtain the LayoutInflater service.
     */
    public ChatMoreOptionPopup(Context context, View anchor) {
        super(context, anchor);
        this.context = context;
        this.holder = holder;
    }

    public void showPopup() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_more_chat_options, null);
        show();
    }
}
