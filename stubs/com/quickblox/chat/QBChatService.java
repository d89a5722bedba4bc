// Stand-in for the QuickBlox SDK: the chat connection of one user at a time, its connection listeners and its managers.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class QBChatService {

    public static class ConfigurationBuilder {

        private boolean autojoinEnabled;

        public ConfigurationBuilder setAutojoinEnabled(boolean autojoinEnabled) {
            this.autojoinEnabled = autojoinEnabled;
            return this;
        }
    }

    private static ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();

    private final QBIncomingMessagesManager incomingMessagesManager = new QBIncomingMessagesManager();
    private final QBSystemMessagesManager systemMessagesManager = new QBSystemMessagesManager();
    private final QBMessageStatusesManager messageStatusesManager = new QBMessageStatusesManager();
    private final QBPrivacyListsManager privacyListsManager = new QBPrivacyListsManager();
    private final List<ConnectionListener> connectionListeners = new ArrayList<>();

    public static QBChatService getInstance() {
        return QBStore.get().instance(QBChatService.class, QBChatService::new);
    }

    public static void setConfigurationBuilder(ConfigurationBuilder builder) {
        configurationBuilder = builder;
    }

    // logs in with the user's id (or login) and password; another user logged in before is logged out
    public void login(QBUser user, QBEntityCallback callback) {
        QBStore store = QBStore.get();
        QBResponseException error = null;
        synchronized (store) {
            QBUser stored = user.getId() != null ? store.findUser(user.getId()) : store.findUserByLogin(user.getLogin());
            QBUser current = store.getChatUser();
            if (current != null && stored != null && current.getId().equals(stored.getId())) {
                error = new QBResponseException(-1, "You have already logged in chat");
            } else if (stored == null || !stored.getPassword().equals(user.getPassword())) {
                error = new QBResponseException(401, "Unauthorized");
            } else {
                QBUser chatUser = QBStore.copy(stored);
                store.disconnectChat();
                store.connectChat(chatUser);
            }
        }
        QBResponseException finalError = error;
        List<ConnectionListener> listeners = new ArrayList<>(connectionListeners);
        store.post(() -> {
            if (finalError == null) {
                for (ConnectionListener listener : listeners) listener.authenticated(null, false);
            }
            if (callback != null) {
                if (finalError == null) callback.onSuccess(null, new Bundle());
                else callback.onError(finalError);
            }
        });
    }

    // logs out of chat; the connection listeners hear that the connection is closed
    public void destroy() {
        QBStore.get().disconnectChat();
        List<ConnectionListener> listeners = new ArrayList<>(connectionListeners);
        QBStore.get().post(() -> {
            for (ConnectionListener listener : listeners) listener.connectionClosed();
        });
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public boolean isLoggedIn() {
        return QBStore.get().getChatUser() != null;
    }

    public QBUser getUser() {
        return QBStore.get().getChatUser();
    }

    // the managers exist while the chat is logged in
    public QBIncomingMessagesManager getIncomingMessagesManager() {
        return isLoggedIn() ? incomingMessagesManager : null;
    }

    public QBSystemMessagesManager getSystemMessagesManager() {
        return isLoggedIn() ? systemMessagesManager : null;
    }

    public QBMessageStatusesManager getMessageStatusesManager() {
        return isLoggedIn() ? messageStatusesManager : null;
    }

    public QBPrivacyListsManager getPrivacyListsManager() {
        return isLoggedIn() ? privacyListsManager : null;
    }
}
