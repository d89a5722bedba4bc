/*
 * Process-wide singleton that holds the chat messages picked for forwarding, together with the
 * adapter positions of their rows. Each tap through addMessageForForward toggles one message in or
 * out and recolours its row. setEnable resets both collections, and getForwardMsgs hands the
 * chosen messages out in the order they were picked.
 */
package com.tallevo.Messages.qb_msgs.forwardMessage;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.QBMsgs;
import com.tallevo.R;
import com.tallevo.helpers.ResourceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ForwardMessage {

    private static ForwardMessage instance;

    /**
     * Keyed by message id. LinkedHashMap keeps tap order.
     */
    private Map<String, QBChatMessage> forwardMsgs;
    private boolean isEnable = false;
    private Set<Integer> selection;

    private ForwardMessage() {
        forwardMsgs = new LinkedHashMap<>();
        selection = new HashSet<>();
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ForwardMessage get() {
        if (instance == null) {
            instance = new ForwardMessage();
        }
        return instance;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Changing the mode in either direction empties both the messages and the positions.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
        if (forwardMsgs.size() > 0) {
            forwardMsgs.clear();
        }
        if (selection.size() > 0) {
            selection.clear();
        }
    }

    public void addMessageForForward(RecyclerView.ViewHolder holder) {
        if (holder == null) return;

        QBChatMessage msg = QBMsgs.getInstance().getMsgByPosition(holder.getAdapterPosition());
        if (msg == null) return;

        // An already chosen message is removed and its row background cleared; otherwise it is
        // added and its row greyed.
        if (forwardMsgs.containsKey(msg.getId())) {
            selection.remove(holder.getAdapterPosition());
            forwardMsgs.remove(msg.getId());
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            selection.add(holder.getAdapterPosition());
            forwardMsgs.put(msg.getId(), msg);
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_grey_200));
        }
    }

    public Set<Integer> getSelection() {
        return selection;
    }

    /**
     * Returns a new list, so changing it leaves the stored map untouched.
     */
    public ArrayList<QBChatMessage> getForwardMsgs() {
        return new ArrayList<>(this.forwardMsgs.values());
    }
}
