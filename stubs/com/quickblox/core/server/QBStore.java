// Stand-in for the QuickBlox SDK: the one in-memory store that plays the QuickBlox server for every stand-in class.
package com.quickblox.core.server;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBAddressBookContact;
import com.quickblox.users.model.QBUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

public class QBStore {

    private static final QBStore INSTANCE = new QBStore();

    private final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private final Map<String, QBChatDialog> dialogs = new LinkedHashMap<>();
    private final Map<String, List<QBChatMessage>> messages = new HashMap<>();
    private final Map<Integer, Set<String>> deletedMessages = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final List<QBEvent> events = new ArrayList<>();
    private final Map<Integer, Map<String, QBPrivacyList>> privacyLists = new HashMap<>();
    private final Map<Integer, String> activePrivacyLists = new HashMap<>();
    private final Map<String, List<QBAddressBookContact>> addressBooks = new HashMap<>();
    private final Map<Integer, List<Runnable>> offlineEvents = new HashMap<>();
    private final Map<Class<?>, Object> clients = new HashMap<>();
    private int lastUserId = 10000;
    private int lastFileId;
    private String sessionToken;
    private Integer sessionUserId;
    private QBUser chatUser;

    public static QBStore get() {
        return INSTANCE;
    }

    // empties the store, but gives no user id twice: the backend stand-in, which outlives a reset, keeps users' ids
    public synchronized void reset() {
        users.clear();
        dialogs.clear();
        messages.clear();
        deletedMessages.clear();
        blobs.clear();
        events.clear();
        privacyLists.clear();
        activePrivacyLists.clear();
        addressBooks.clear();
        offlineEvents.clear();
        clients.clear();
        lastFileId = 0;
        sessionToken = null;
        sessionUserId = null;
        chatUser = null;
    }

    // the SDK's singletons (chat service, managers, push manager, ...) live here, so reset() gives fresh ones
    @SuppressWarnings("unchecked")
    public synchronized <T> T instance(Class<T> type, Supplier<T> create) {
        Object instance = clients.get(type);
        if (instance == null) {
            instance = create.get();
            clients.put(type, instance);
        }
        return (T) instance;
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // an event for a user: run now if the user is the one connected to chat, or kept until that user logs in
    public synchronized void deliver(Integer userId, Runnable event) {
        if (userId == null) return;
        if (chatUser != null && userId.equals(chatUser.getId())) {
            post(event);
        } else {
            List<Runnable> queue = offlineEvents.get(userId);
            if (queue == null) {
                queue = new ArrayList<>();
                offlineEvents.put(userId, queue);
            }
            queue.add(event);
        }
    }

    public synchronized void connectChat(QBUser user) {
        chatUser = user;
        List<Runnable> queue = offlineEvents.remove(user.getId());
        if (queue != null) {
            for (Runnable event : queue) post(event);
        }
    }

    public synchronized void disconnectChat() {
        chatUser = null;
    }

    public synchronized QBUser getChatUser() {
        return chatUser;
    }

    public synchronized void startSession(Integer userId) {
        sessionUserId = userId;
        sessionToken = UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized void endSession() {
        sessionUserId = null;
        sessionToken = null;
    }

    public synchronized String getSessionToken() {
        return sessionToken;
    }

    public synchronized Integer getSessionUserId() {
        return sessionUserId;
    }

    // who the REST calls act for: the chat user, else the signed-in user
    public synchronized Integer currentUserId() throws QBResponseException {
        if (chatUser != null) return chatUser.getId();
        if (sessionUserId != null) return sessionUserId;
        throw new QBResponseException(401, "Token is required");
    }

    public synchronized QBUser addUser(QBUser user) {
        QBUser stored = copy(user);
        stored.setId(++lastUserId);
        users.put(stored.getId(), stored);
        return stored;
    }

    public synchronized QBUser findUser(Integer id) {
        return id == null ? null : users.get(id);
    }

    public synchronized QBUser findUserByLogin(String login) {
        for (QBUser user : users.values()) {
            if (login != null && login.equals(user.getLogin())) return user;
        }
        return null;
    }

    public synchronized List<QBUser> getUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized void removeUser(Integer id) {
        users.remove(id);
    }

    public synchronized QBChatDialog findDialog(String dialogId) {
        return dialogId == null ? null : dialogs.get(dialogId);
    }

    public synchronized List<QBChatDialog> getDialogs() {
        return new ArrayList<>(dialogs.values());
    }

    public synchronized void removeDialog(String dialogId) {
        dialogs.remove(dialogId);
        messages.remove(dialogId);
    }

    public synchronized List<QBChatMessage> getHistory(String dialogId) {
        List<QBChatMessage> history = messages.get(dialogId);
        if (history == null) {
            history = new ArrayList<>();
            messages.put(dialogId, history);
        }
        return history;
    }

    // the history as one user sees it: without the messages that user deleted for himself
    public synchronized List<QBChatMessage> getHistory(String dialogId, Integer userId) {
        Set<String> deleted = deletedMessages.get(userId);
        List<QBChatMessage> history = new ArrayList<>();
        for (QBChatMessage message : getHistory(dialogId)) {
            if (deleted == null || !deleted.contains(message.getId())) history.add(message);
        }
        return history;
    }

    public synchronized void deleteMessageFor(Integer userId, String messageId) {
        Set<String> deleted = deletedMessages.get(userId);
        if (deleted == null) {
            deleted = new HashSet<>();
            deletedMessages.put(userId, deleted);
        }
        deleted.add(messageId);
    }

    public synchronized QBChatMessage findMessage(String dialogId, String messageId) {
        for (QBChatMessage message : getHistory(dialogId)) {
            if (message.getId().equals(messageId)) return copy(message);
        }
        return null;
    }

    public synchronized int unreadCount(String dialogId, Integer userId) {
        int count = 0;
        for (QBChatMessage message : getHistory(dialogId, userId)) {
            if (!userId.equals(message.getSenderId()) && !message.getReadIds().contains(userId)) count++;
        }
        return count;
    }

    public synchronized String putBlob(byte[] bytes) {
        String uid = UUID.randomUUID().toString().replace("-", "");
        blobs.put(uid, bytes);
        return uid;
    }

    public synchronized int nextFileId() {
        return ++lastFileId;
    }

    public synchronized byte[] getBlob(String uid) {
        return uid == null ? null : blobs.get(uid);
    }

    public synchronized void addEvent(QBEvent event) {
        events.add(event);
    }

    // the push events created for a user, oldest first
    public synchronized List<QBEvent> getEvents(Integer userId) {
        List<QBEvent> result = new ArrayList<>();
        for (QBEvent event : events) {
            if (event.getUserIds() != null && event.getUserIds().contains(userId)) result.add(copy(event));
        }
        return result;
    }

    public synchronized Map<String, QBPrivacyList> getPrivacyLists(Integer userId) {
        Map<String, QBPrivacyList> lists = privacyLists.get(userId);
        if (lists == null) {
            lists = new HashMap<>();
            privacyLists.put(userId, lists);
        }
        return lists;
    }

    public synchronized void setActivePrivacyList(Integer userId, String name) {
        if (name == null) activePrivacyLists.remove(userId);
        else activePrivacyLists.put(userId, name);
    }

    public synchronized String getActivePrivacyList(Integer userId) {
        return activePrivacyLists.get(userId);
    }

    public synchronized List<QBAddressBookContact> getAddressBook(Integer userId, String udid) {
        String key = userId + "/" + udid;
        List<QBAddressBookContact> book = addressBooks.get(key);
        if (book == null) {
            book = new ArrayList<>();
            addressBooks.put(key, book);
        }
        return book;
    }

    public synchronized void putDialog(QBChatDialog dialog) {
        dialogs.put(dialog.getDialogId(), dialog);
    }

    // what goes in or out of the server is a copy, as over the wire
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T object) {
        if (object == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
