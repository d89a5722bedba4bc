/*
 * Orders indices into a dialog list by each dialog's latest activity, newest first.
 */
package com.tallevo.Messages.Channels.chatList;

import com.quickblox.chat.model.QBChatDialog;

import java.util.Comparator;
import java.util.List;

public class SortDialogList implements Comparator<Integer> {
    List<QBChatDialog> map;
    public SortDialogList(List<QBChatDialog> map){
        this.map = map;
    }
    @Override
    public  int compare(Integer a, Integer b) {
        // The last-message time is in seconds, so it is scaled to milliseconds (1700000000 →
        // 1700000000000); when it is 0, the update date is used instead.
        long tb = map.get(b).getLastMessageDateSent()==0?map.get(b).getUpdatedAt().getTime():map.get(b).getLastMessageDateSent()*1000;
        long ta = map.get(a).getLastMessageDateSent()==0?map.get(a).getUpdatedAt().getTime():map.get(a).getLastMessageDateSent()*1000;
        // Comparing tb before ta reverses the order, so later times come first.
        return Long.compare(tb, ta);

    }
    }
