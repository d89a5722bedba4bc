// Stand-in for the QuickBlox SDK: the chat user's privacy lists, kept in QBStore (what is written is what is read back).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QBPrivacyListsManager {

    private final List<QBPrivacyListListener> listeners = new ArrayList<>();

    public void addPrivacyListListener(QBPrivacyListListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    // the stored list of that name, or null when there is none
    public QBPrivacyList getPrivacyList(String name) throws SmackException.NotConnectedException {
        synchronized (QBStore.get()) {
            QBPrivacyList stored = lists().get(name);
            if (stored == null) return null;
            List<QBPrivacyListItem> items = copy(stored).getItems();
            notifyListeners(listener -> listener.setPrivacyList(name, items));
            return copy(stored);
        }
    }

    public void createPrivacyList(QBPrivacyList list) throws SmackException.NotConnectedException {
        synchronized (QBStore.get()) {
            lists().put(list.getName(), copy(list));
        }
        notifyListeners(listener -> listener.updatedPrivacyList(list.getName()));
    }

    public void applyPrivacyList(String name) throws SmackException.NotConnectedException {
        QBStore.get().setActivePrivacyList(me(), name);
    }

    public void setPrivacyListAsActive(QBPrivacyList list) throws SmackException.NotConnectedException {
        applyPrivacyList(list.getName());
    }

    public void declinePrivacyList() throws SmackException.NotConnectedException {
        applyPrivacyList(null);
    }

    public void deletePrivacyList(QBPrivacyList list) throws SmackException.NotConnectedException {
        synchronized (QBStore.get()) {
            lists().remove(list.getName());
            if (list.getName() != null && list.getName().equals(QBStore.get().getActivePrivacyList(me()))) {
                QBStore.get().setActivePrivacyList(me(), null);
            }
        }
        notifyListeners(listener -> listener.updatedPrivacyList(list.getName()));
    }

    private Integer me() throws SmackException.NotConnectedException {
        QBUser me = QBStore.get().getChatUser();
        if (me == null) throw new SmackException.NotConnectedException();
        return me.getId();
    }

    private Map<String, QBPrivacyList> lists() throws SmackException.NotConnectedException {
        return QBStore.get().getPrivacyLists(me());
    }

    private static QBPrivacyList copy(QBPrivacyList list) {
        QBPrivacyList copy = new QBPrivacyList();
        copy.setName(list.getName());
        ArrayList<QBPrivacyListItem> items = new ArrayList<>();
        if (list.getItems() != null) {
            for (QBPrivacyListItem item : list.getItems()) items.add(QBStore.copy(item));
        }
        copy.setItems(items);
        return copy;
    }

    private interface Notice {
        void tell(QBPrivacyListListener listener);
    }

    private void notifyListeners(Notice notice) {
        for (QBPrivacyListListener listener : new ArrayList<>(listeners)) {
            QBStore.get().post(() -> notice.tell(listener));
        }
    }
}
