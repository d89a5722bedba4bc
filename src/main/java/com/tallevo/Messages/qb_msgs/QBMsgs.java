/*
 * Holds one shared, ordered list of chat messages that other code reads and changes by position or
 * by object. getInstance creates the single instance on first use, and every later call returns
 * that same object, so all callers see one list. Merge methods append only incoming messages the
 * list does not already hold. mergeList then orders the whole list newest first.
 */
package com.tallevo.Messages.qb_msgs;

import android.text.TextUtils;

import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QBMsgs {

    private static final String TAG = "QBMsgs";
    /**
     * Null until the first getInstance call creates it.
     */
    private static QBMsgs instance;
    private List<QBChatMessage> msgs = new ArrayList<>();

    public static QBMsgs getInstance() {
        if (instance == null) {
            instance = new QBMsgs();
        }
        return instance;
    }

    public List<QBChatMessage> getMsgs() {
        return msgs;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes through this class also
     * change the caller's list.
     */
    public void setMsgs(List<QBChatMessage> msgs) {
        this.msgs = msgs;
    }

    private QBMsgs() {
    }

    public void addMsg(QBChatMessage msg) {
        msgs.add(msg);
    }

    /**
     * A pos equal to the size appends the message; a smaller pos overwrites the message already
     * there instead of inserting.
     */
    public void addMsgByPosition(int pos, QBChatMessage msg) {
        if (pos >= getSize()) {
            msgs.add(pos, msg);
        } else {
            msgs.set(pos, msg);
        }
    }

    public void removeMsgByPosition(int pos) {
        if (pos < msgs.size()) {
            msgs.remove(pos);
        }
    }

    public void setMsg(int pos, QBChatMessage msg) {
        if (pos < msgs.size()) {
            msgs.set(pos, msg);
        }
    }

    public void removeMsgByObject(QBChatMessage msg) {
        msgs.remove(msg);
    }

    public int getSize() {
        // Reports zero when setMsgs has stored null.
        return msgs != null ? msgs.size() : 0;
    }

    public QBChatMessage getMsgByPosition(int pos) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        if (pos < 0 || pos >= msgs.size()) {
            return null;
        } else {
            return msgs.get(pos);
        }
    }

    public String getMsgBody(int pos) {
        if (pos < msgs.size()) {
            return msgs.get(pos).getBody();
        } else {
            return "";
        }
    }

    public String getMsgId(int pos) {
        if (pos < msgs.size()) {
            return msgs.get(pos).getId();
        } else {
            return "";
        }
    }

    public Integer getSenderId(int pos) {
        if (pos < msgs.size()) {
            return msgs.get(pos).getSenderId();
        } else {
            return 0;
        }
    }

    public void clear() {
        if (msgs != null && msgs.size() > 0) {
            msgs.clear();
        }
    }

    public void addMsgsByPosition(int startPos, List<QBChatMessage> messages) {
        msgs.addAll(startPos, messages);
    }

    public void saveMessage(QBChatMessage message) {
        // Appends only when the list already has a message and its first message has the same
        // dialog id; with an empty list the message is dropped.
        QBChatMessage msg = getMsgByPosition(0);
        if (msg != null && TextUtils.equals(msg.getDialogId(), message.getDialogId())) {
            addMsg(message);
        }
    }

    public List<QBChatMessage> mergeMsgs(List<QBChatMessage> msgs) {
        // Works on a copy so the caller's list is not changed; messages equal to ones already held
        // are dropped before appending.
        List<QBChatMessage> messageList = new ArrayList<>(msgs);
        messageList.removeAll(this.msgs);
        this.msgs.addAll(messageList);
        return this.msgs;
    }

    public List<QBChatMessage> mergeList(List<QBChatMessage> messages) {
        List<QBChatMessage> msgs = new ArrayList<>(messages);
        msgs.removeAll(this.msgs);
        this.msgs.addAll(msgs);
        sortMessage();
        // Sorting ascending by send time and then reversing puts the newest first: send times 5,
        // 1, 3 sort to 1, 3, 5 and reverse to 5, 3, 1.
        Collections.reverse(this.msgs);
        return this.msgs;
    }

    private void sortMessage() {
        Collections.sort(msgs, (o1, o2) -> Long.compare(o1.getDateSent(), o2.getDateSent()));
    }
}
