/*
 * Keeps one in-memory QuickBlox privacy list that records which users the logged-in user has
 * blocked, and sends each block or unblock change both to the chat server and to a backend HTTP
 * endpoint. A request starts from a chat dialog, which is resolved on a background thread to
 * another occupant, or directly from a QuickBlox id. findAnItem then locates that user's entry,
 * getUpdateList edits or appends it, and the items are sent as a new privacy list that is then
 * applied. getPrivacyListFromQB replaces the cached privacyList with the server's copy, and
 * isUserBlocked reads that same cache. The backend's own block list is fetched separately by
 * getListOfBlockUser.
 */
package com.tallevo.Messages.privacy;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivacyListsManager;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListeners;
import com.tallevo.Profile.BlockedContacts.BlockedContactsModel.GetBlockedContacts;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.Cons;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.packet.XMPPError;

public class PrivacyUtil {
    private static final String TAG = "PrivacyUtil";
    /**
     * Set by the first getInstance call and returned to every later caller.
     */
    private static PrivacyUtil instance;
    private final String LIST_NAME = "public";
    /**
     * BLOCK and UNBLOCK are the status values that blockUnblockUserOnServer posts to the backend.
     */
    private final String BLOCK = "1";
    private final String UNBLOCK = "0";
    private QBPrivacyListsManager privacyListsManager;
    /**
     * Callbacks are only logged, so changes pushed by the server are not copied into privacyList
     * here.
     */
    private QBPrivacyListListener privacyListListener = new QBPrivacyListListener() {
        @Override
        public void setPrivacyList(String s, List<QBPrivacyListItem> list) {
            Log.e(TAG, "setPrivacyList() called with: s = [" + s + "], list = [" + list + "]");
        }

        @Override
        public void updatedPrivacyList(String s) {
            Log.e(TAG, "updatedPrivacyList() called with: s = [" + s + "]");
        }
    };
    // guards getPrivacyListFromQB() so it retries initialization only once
    boolean isRetry = false;
    // privacy list holding the block state of users
    private QBPrivacyList privacyList;

    /**
     * Starts with an empty list so getItems works before any server fetch; if the manager is null,
     * no listener is registered and getPrivacyListFromQB can look it up again later.
     */
    private PrivacyUtil() {
        privacyList = new QBPrivacyList();
        privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
        if (privacyListsManager != null) {
            privacyListsManager.addPrivacyListListener(privacyListListener);
        }
    }

    public static PrivacyUtil getInstance() {
        if (instance == null) {
            instance = new PrivacyUtil();
        }
        return instance;
    }

    /**
     * Both branches write the same four fields: allow is the inverse of isBlock and mutual block
     * equals it, which is the pair isUserBlocked tests. For example, blocking id 42 with no
     * existing entry appends an item with type USER_ID, value "42", allow false and mutualBlock
     * true. index is only used when item is non-null. The returned list is the live list held by
     * privacyList, so the cache changes before any server call.
     */
    private List<QBPrivacyListItem> getUpdateList(QBPrivacyListItem item, boolean isBlock, Integer index, Integer QBid) {
        // if the item already exists, its properties are overwritten in place,
        // otherwise a new item is appended to the list
        if (item != null) {
            item.setAllow(!isBlock);
            item.setMutualBlock(isBlock);
            item.setType(QBPrivacyListItem.Type.USER_ID);
            item.setValueForType(String.valueOf(QBid));
            getItems().set(index, item);
            return getItems();
        } else {
            item = new QBPrivacyListItem();
            item.setAllow(!isBlock);
            item.setMutualBlock(isBlock);
            item.setType(QBPrivacyListItem.Type.USER_ID);
            item.setValueForType(String.valueOf(QBid));
            getItems().add(item);
            return getItems();
        }
    }

    /**
     * Never returns null: a missing item list is replaced by a new empty ArrayList stored on the
     * privacy list, so later additions land in the cached list.
     */
    public List<QBPrivacyListItem> getItems() {
        if (getPrivacyList().getItems() != null) {
            return getPrivacyList().getItems();
        }
        getPrivacyList().setItems(new ArrayList<>());
        return getPrivacyList().getItems();
    }

    /**
     * Calls findListener synchronously exactly once. It passes the first item whose value, up to
     * the first '-', equals the id, together with its index; if there is no match it passes null
     * and 0. Example: for values "7-x" and "42", id 42 gives (item "42", 1), and id 9 gives (null,
     * 0) after the last item is checked.
     */
    private void findAnItem(Integer QBid, StatusListeners<QBPrivacyListItem, Integer> findListener) {
        List<QBPrivacyListItem> items = getItems();
        Integer position = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                String x[] = items.get(i).getValueForType().split("-");
                if (TextUtils.equals(x[0], String.valueOf(QBid))) {
                    position = i;
                    Log.e(TAG, "findAnItem-> " + QBid);
                    findListener.onSuccess(items.get(i), position);
                    return;
                }
                // The not-found callback fires only after the last element has been compared, so
                // it can never come before a match.
                if (items.size() == (i + 1)) {
                    // not found any contact in the list
                    // this is first item to set in the list
                    // pass empty values
                    findListener.onSuccess(null, position);
                }
            }
        } else {
            // not found any contact in the list
            // this is first item to set in the list
            // pass empty values
            findListener.onSuccess(null, position);
        }
    }

    /**
     * @param dialog       chat dialog
     * @param isBlock      false for unblock
     * @param listener     blocking operation status
     */
    public void blockUnblockUser(QBChatDialog dialog, boolean isBlock,
                                 StatusListener<String> listener) {
        // A null dialog returns without calling the listener.
        if (dialog == null) return;
        // Copying the occupants keeps the removal of the current user's id out of the dialog's own
        // list; the one-element array lets the lambda capture it as effectively final.
        final List<Integer>[] occupants = new List[]{new ArrayList<>(dialog.getOccupants())};
        occupants[0].remove(Integer.valueOf(SharedPrefsHelper.getInstance().getQBUserId()));

        // The database lookup runs off the calling thread, so listener callbacks, including those
        // from the nested call, arrive on this executor's thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            if (occupants[0].size() > 0) {
                // Only the first remaining occupant is used, so in a dialog with several other
                // members only one of them is blocked or unblocked.
                QMUser qmUser = TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().findUserById(occupants[0].get(0));
                if (qmUser == null) {
                    listener.onError("No Found");
                } else {
                    blockUnblockUser(qmUser.getId(), qmUser.getExternalId(), isBlock, listener);
                }
            } else {
                listener.onError("Not Found");
            }
        });
    }

    /**
     * @param QBid     Quick blox id of some one
     * @param isBlock  false for unblock
     * @param listener blocking operation status
     */
    public void blockUnblockUser(Integer QBid, String externalId, boolean isBlock,
                                 StatusListener<String> listener) {
        try {

            // The new list carries the same name as LIST_NAME and shares its item list with the
            // cached privacyList.
            QBPrivacyList list = new QBPrivacyList();
            list.setName("public");
            findAnItem(QBid, new StatusListeners<QBPrivacyListItem, Integer>() {
                @Override
                public void onSuccess(QBPrivacyListItem item, Integer index) {

                    list.setItems(getUpdateList(item, isBlock, index, QBid));
                    try {

                        // The backend post and the Privacy helper update happen before the chat
                        // server calls and are not undone if those calls fail.
                        blockUnblockUserOnServer(isBlock, QBid, null, externalId);
                        try {
                            // A failure to decline is only printed, so creating and applying the
                            // list still run.
                            if (privacyListsManager != null)
                                privacyListsManager.declinePrivacyList();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            if (privacyListsManager != null) {
                                // The list has to exist on the server before applyPrivacyList can
                                // make it active by name.
                                privacyListsManager.createPrivacyList(list);
                                privacyListsManager.applyPrivacyList(LIST_NAME);
                            }
                            // onSuccess receives "true" for a block and "false" for an unblock;
                            // onError receives the negation, for example "false" after a failed
                            // block.
                            if (listener != null) listener.onSuccess(Boolean.toString(isBlock));
                        } catch (Exception e1) {
                            if (listener != null) listener.onError(Boolean.toString(!isBlock));
                            logErrorr("blockUser-SmackException", e1.getMessage(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            listener.onError("");
            Toaster.shortToast(R.string.err_something_went_wrong);
        }
    }

    /**
     * Get privacy list from quickblox.
     */
    public void getPrivacyListFromQB() {
        try {
            // Setup is retried when the manager or the list is missing. isRetry stays true only if
            // an exception interrupts a call after it was set, and until it is cleared, later
            // calls in that state return at once.
            if (privacyList == null || privacyListsManager == null) {
                // retry initialization only once
                if (isRetry) return;
                isRetry = true;
                if (privacyListsManager == null) {
                    privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
                    if (privacyListsManager != null) {
                        privacyListsManager.addPrivacyListListener(privacyListListener);
                    }
                }
            }
            if (privacyListsManager != null) {
                // Replaces the cached list and its items with the server's copy; if this throws,
                // the previous cache is kept.
                privacyList = privacyListsManager.getPrivacyList(LIST_NAME);
            }
            isRetry = false;
        } catch (Exception e) {
            logErrorr("SmackException", e.getMessage(), null);
            e.printStackTrace();
        }
    }

    private void logErrorr(String type, String msg, XMPPError err) {
        Log.e(TAG, type + "  Message-> " + msg + "  xmppErr-> " + err);
    }

    /**
     * Never returns null: an empty list is created if no list is cached.
     */
    public QBPrivacyList getPrivacyList() {
        if (privacyList == null) {
            privacyList = new QBPrivacyList();
        }
        return privacyList;
    }

    /**
     * @param QboID quickblox id, compared with the part of each item's value before '-'
     */
    public boolean isUserBlocked(Integer QboID) {
        // A user counts as blocked only when a matching item has allow false and mutual block
        // true. An unblocked user's entry stays in the list with the reverse flags, so for id 42
        // with item "42" and allow true the result is false.
        List<QBPrivacyListItem> items = getItems();
        if (items != null && items.size() > 0) {
            for (QBPrivacyListItem item : items) {
                String userId = item.getValueForType();
                String x[] = userId.split("-");
                // This user if found in the item, he is blocked
                if (x[0].equals(String.valueOf(QboID))) {
                    if (item.isAllow() == false && item.isMutualBlock() == true) {
                        Log.e(TAG, "isUserBlocked: block found user-> " + QboID);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param isBlock true to block, false to unblock
     * @param listener
     */
    public void blockUnblockUserOnServer(boolean isBlock, Integer QBid, StatusListener<String> listener, String otherUserId) {
        // Both branches send the login user's app id and the other user's external id; QuickBlox
        // ids are added only when blocking.
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "BlockUnBlockUser");
        data.put("login_users_id", SharedPrefsHelper.getInstance().get("user_id"));
        data.put("other_users_id", otherUserId);// external ID

        if (isBlock) {
            data.put("loginQuickBloxID", SharedPrefsHelper.getInstance().getQBUserId());
            data.put("otherQuickBloxID", QBid);
            // The Privacy helper is updated with no listener before the HTTP post is queued.
            Privacy.getInstance().blockUser(String.valueOf(QBid), null);
        } else {
            Privacy.getInstance().unblockUser(String.valueOf(QBid), null);
        }
        data.put("status", isBlock ? BLOCK : UNBLOCK);

        // With a null request listener, no caller learns the outcome of this post.
        new RetrofitRequest(null, "Block_Unblock_User").postData(
                "https://chat.example/api.php", data);
    }


    /**
     * @param listener receives the parsed block list if not null
     */
    public void getListOfBlockUser(StatusListener<GetBlockedContacts> listener) {

        // The payload asks for the full detail type of each blocked contact.
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "GetBlockList");
        data.put(Cons.login_users_id, SharedPrefsHelper.getInstance().get("user_id"));
        data.put(Cons.detail_type, Cons.full);

        new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject response, String tag) {
                if (listener != null) {
                    // The whole JSON response is mapped onto GetBlockedContacts with Gson; request
                    // errors and server errors both reach onError with their message.
                    listener.onSuccess(new Gson().fromJson(response, GetBlockedContacts.class));
                }
            }

            @Override
            public void onRetrofitRequestError(String msg, String tag) {
                if (listener != null) listener.onError(msg);
            }

            @Override
            public void onRetrofitRequestServerError(String msg, String tag) {
                if (listener != null) listener.onError(msg);
            }
        }, "BlockUsers").postData("https://chat.example/api.php", data);
    }

    public void isFriendMutedChat(String dialog_id, StatusListener<Boolean> listener) {
    }
}
