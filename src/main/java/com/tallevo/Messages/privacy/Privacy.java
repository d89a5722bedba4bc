/*
 * Keeps the current user's block and mute state for one-to-one chats and for group dialogs, using
 * Firestore documents, a QuickBlox privacy list and a backend endpoint together. Most one-to-one
 * calls first look up the friend's phone number or user row in the local database on a new
 * executor thread. They then post the Firestore read or write to the main looper. A document at
 * "<myNumber>-<friendNumber>" in the Block or Mute collection means the state is set, and the
 * reversed path tells whether the friend has set it toward us. Group mute state is one document
 * per dialog id that holds a comma-joined list of QuickBlox ids, and the singleton caches blocked
 * ids and muted numbers in memory.
 */
package com.tallevo.Messages.privacy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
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
import com.tallevo.Profile.BlockedContacts.BlockedContactsModel.UserDetail;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.Utils;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.Cons;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class Privacy {

    private static final String TAG = "Privacy";
    /**
     * Single shared instance, created on the first getInstance call; the in-memory sets below live
     * as long as it does.
     */
    private static Privacy instance;
    /**
     * Read once when the singleton is built, so every document path made later uses the number
     * stored at that moment; it forms the left half of each own-side path.
     */
    private String My_NUMBER = SharedPrefsHelper.getInstance().getNumber();
    /**
     * Current QuickBlox user id as a string; group mute lists store ids in this form, and
     * isGroupMute compares against it directly.
     */
    private String My_QB_ID  = String.valueOf(SharedPrefsHelper.getInstance().getQBUserId());
    private FirebaseFirestore db = null;
    /**
     * QuickBlox user ids, as strings, that the current user has blocked. getBlockIdsFromServer
     * fills it, and block and unblock successes keep it in step. isBlockedByMe and
     * ClientBlockListener read it.
     */
    private Set<String> blockIds = null;
    /**
     * Phone numbers, not ids, of users muted one-to-one; a number is added or removed only after
     * the Firestore write succeeds.
     */
    private Set<String> muteIds = null;

    /**
     * Status values sent to the server by blockUnblockUserOnServer.
     */
    private final String BLOCK = "1";
    private final String UNBLOCK = "0";

    /**
     * Last user list returned by the GetBlockList call; each "success" response replaces it.
     */
    private List<UserDetail> serverBlockUsers = null;

    public static Privacy getInstance() {
        if (instance == null) {
            instance = new Privacy();
        }
        return instance;
    }

    /**
     * Main-looper handler; the one-to-one Firestore calls are posted through it after the
     * background database lookup.
     */
    private Handler handler = null;

    private Privacy() {
        muteIds = new HashSet<>();
        blockIds = new HashSet<>();
        serverBlockUsers = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        db = FirebaseFirestore.getInstance();
    }

    public CollectionReference getBlockCollection() {
        return db.collection("Block");
    }

    public CollectionReference getVersionNumberCollection() {
        return db.collection("android_version");
    }


    public CollectionReference getMuteCollection() {
        return db.collection("Mute");
    }

    public void blockUser(String friendId, boolean block, StatusListener<Boolean> listener) {
    }

    /**
     * Unmutes a one-to-one chat by deleting the own-side Mute document. userId must parse as an
     * integer, otherwise Integer.valueOf throws before any callback. The listener gets false when
     * no phone number is found or the delete fails, and true once Firestore confirms the delete.
     */
    public void unmuteWithId(String userId, StatusListener<Boolean> listener) {
        getNumberFromId(Integer.valueOf(userId), new StatusListener<String>() {
            @Override
            public void onSuccess(String number) {
                if (TextUtils.isEmpty(number))  {
                    listener.onSuccess(false);
                    return;
                }

                // This runs on the executor thread of getNumberFromId; the post moves the
                // Firestore call to the main looper.
                handler.post(() -> {
                    getMuteCollection().document(getDocPath(number))
                            .delete()
                            .addOnSuccessListener(unused -> {
                                listener.onSuccess(true);
                                // The cache changes only after the delete succeeds, so a failure
                                // leaves muteIds as it was.
                                muteIds.remove(number);
                            })
                            .addOnFailureListener(e -> {
                                listener.onSuccess(false);
                                Toaster.shortToast(R.string.err_something_went_wrong);
                            });

                });
            }
        });
    }

    /**
     * Mutes a one-to-one chat by writing a Mute document whose id and single "number" field are
     * both "<myNumber>-<friendNumber>". With My_NUMBER "111" and friend number "222", the document
     * is "111-222". The id rules and failure handling match unmuteWithId.
     */
    public void muteWithId(String userId, StatusListener<Boolean> listener) {
        getNumberFromId(Integer.valueOf(userId), new StatusListener<String>() {
            @Override
            public void onSuccess(String number) {
                if (TextUtils.isEmpty(number))  {
                    listener.onSuccess(false);
                    return;
                }

                // Built in the same format as getDocPath, so that unmuteWithId and isUserMuted
                // find this document.
                String path = String.format("%s-%s", My_NUMBER, number);
                Map<String, Object> data = new HashMap<>();
                data.put("number", path);
                handler.post(() -> {
                    getMuteCollection().document(path).set(data)
                            .addOnSuccessListener(unused -> {
                                listener.onSuccess(true);
                                muteIds.add(number);
                            })
                            .addOnFailureListener(e -> {
                                listener.onSuccess(false);
                                Toaster.shortToast(R.string.err_something_went_wrong);
                            });

                });
            }
        });
    }

    /**
     * Asks the backend for the full block list of the logged-in user, whose id comes from shared
     * preferences, and merges each returned QuickBlox id into blockIds. Ids already in the set
     * stay there, because nothing is removed here. Network and server errors go to onError. With a
     * null listener the response is ignored entirely, including the cache update.
     */
    public void getBlockIdsFromServer(StatusListener<GetBlockedContacts> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetBlockList");
        params.put(Cons.login_users_id, SharedPrefsHelper.getInstance().get("user_id"));
        params.put(Cons.detail_type, Cons.full);

        RetrofitRequest authReq = new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject resp, String url) {

                if (listener != null) {
                    GetBlockedContacts getBlockModal = new Gson().fromJson(resp, GetBlockedContacts.class);

                    try {
                        // Only a "success" message updates the cache; any other message still
                        // reaches the listener with the parsed model.
                        if (getBlockModal.getMsg().equals("success")) {

                            serverBlockUsers = getBlockModal.getUserDetails();

                            if (serverBlockUsers != null && serverBlockUsers.size() > 0) {
                                for (UserDetail it : serverBlockUsers) {
                                    // Entries with no QuickBlox id are skipped, so blockIds holds
                                    // only non-empty strings.
                                    if (it != null && !TextUtils.isEmpty(it.getQuickbloxID())) {
                                        blockIds.add(it.getQuickbloxID());
                                    }
                                }
                            } else {
                                // An empty or missing user list is reported as null rather than as
                                // the model.
                                listener.onSuccess(null);
                                return;
                            }

                        }
                    } catch (Exception ex) {
                        listener.onSuccess(getBlockModal);
                    }

                    listener.onSuccess(getBlockModal);
                }

            }

            @Override
            public void onRetrofitRequestError(String errorMsg, String url) {
                if (listener != null)
                    listener.onError(errorMsg);
            }

            @Override
            public void onRetrofitRequestServerError(String errorMsg, String url) {
                if (listener != null)
                    listener.onError(errorMsg);

            }
        }, "BlockUsers");

        authReq.postData("https://backend.example/app/api.php", params);
    }

    /**
     * Adapter for getBlockIdsFromServer that ignores the parsed response and hands the caller a
     * copy of the singleton's blockIds. Because it is a copy, later changes to the cache do not
     * alter the list already delivered.
     */
    public abstract static class ClientBlockListener extends StatusListener<GetBlockedContacts> {
        public abstract void onSuccess(List<String> blockIds);

        @Override
        public void onSuccess(GetBlockedContacts result) {
            // Runs after the cache merge in getBlockIdsFromServer. For the null result of an empty
            // server list, it still delivers whatever ids were cached earlier.
            onSuccess(new ArrayList<>(getInstance().blockIds));
        }
    }

    /**
     * Tells whether the current user muted the given user by checking for the own-side Mute
     * document. A missing number, a failed lookup and a read error all end in false. So false does
     * not tell "not muted" apart from "could not check".
     */
    public void isUserMuted(Integer userId, StatusListener<Boolean> listener) {
        getNumberFromId(userId, new StatusListener<String>() {
            @Override
            public void onSuccess(String number) {
                if (TextUtils.isEmpty(number)) {
                    listener.onSuccess(false);
                    return;
                }


                handler.post(() -> getMuteCollection().document(getDocPath(number))
                        .get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                try {
                                    // An existing document has non-null data; a missing document
                                    // gives null, which means not muted.
                                    listener.onSuccess(task.getResult().getData() != null);
                                } catch (Exception e) {
                                    listener.onSuccess(false);
                                }
                            } else {
                                listener.onSuccess(false);
                            }
                        })
                        .addOnFailureListener(e -> listener.onSuccess(false)));


            }
        });


    }

    /**
     * Finds the stored phone number for a QuickBlox id on a new single-thread executor and calls
     * the listener on that thread. Any exception from the database becomes an empty string, which
     * every caller treats the same as a missing number.
     */
    private void getNumberFromId(Integer userId, StatusListener<String> listener) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                String result = TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().findPhoneNumberById(userId);
                listener.onSuccess(result);
            } catch (Exception e) {
                listener.onSuccess("");
            }
        });
    }
    /**
     * Own-side path "<myNumber>-<number>", used for the documents the current user writes in Block
     * and Mute.
     */
    private String getDocPath(String number) {
        String path = String.format("%s-%s", My_NUMBER, number);
        return path;
    }

    /**
     * Reversed path "<number>-<myNumber>", which is the document the other user would have
     * written, so reading it tells whether they muted or blocked us. For "111" and "222" it gives
     * "222-111".
     */
    private String checkPathForAnotherUserSide(String number) {
        String path = String.format("%s-%s", number, My_NUMBER);
        return path;
    }

    /**
     * Takes a phone number directly and skips the id lookup. It reports true when the friend's own
     * Mute document toward us exists.
     */
    public void isFriendMutedChat(String number, StatusListener<Boolean> listener) {
        handler.post(() -> getMuteCollection().document(checkPathForAnotherUserSide(number))
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        try {
                            listener.onSuccess(task.getResult().getData() != null);
                        } catch (Exception e) {
                            listener.onSuccess(false);
                        }
                    } else {
                        listener.onSuccess(false);
                    }
                })
                .addOnFailureListener(e -> listener.onSuccess(false)));
    }

    /**
     * Reports whether the current user's Block document for the given user exists. This check goes
     * to Firestore, unlike isBlockedByMe, which reads only the cache.
     */
    public void isUserBlock(String userId, StatusListener<Boolean> listener) {
        getNumberFromId(Integer.valueOf(userId), new StatusListener<String>() {
            @Override
            public void onSuccess(String number) {
                if (TextUtils.isEmpty(number)) {
                    listener.onSuccess(false);
                    return;
                }


                handler.post(() -> getBlockCollection().document(getDocPath(number))
                        .get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                try {
                                    listener.onSuccess(task.getResult().getData() != null);
                                } catch (Exception e) {
                                    listener.onSuccess(false);
                                }
                            } else {
                                listener.onSuccess(false);
                            }
                        })
                        .addOnFailureListener(e -> listener.onSuccess(false)));
            }
        });

    }


    /**
     * Loads the friend's stored user row off the main thread, then runs the whole block sequence
     * on that same executor thread. An unknown id reports false without touching QuickBlox, the
     * server or Firestore.
     */
    public void blockUser(String friendId, StatusListener<Boolean> listener) {
        getUserFromId(Integer.valueOf(friendId), new StatusListener<QMUser>() {
            @Override
            public void onSuccess(QMUser qmUser) {
                if (qmUser == null) {
                    if (listener != null) {
                        listener.onSuccess(false);
                    }
                    return;
                }
                entranceBlockUser(qmUser, friendId, listener);
            }
        });

    }

    /**
     * Mirror of blockUser that runs the unblock sequence instead.
     */
    public void unblockUser(String friendId, StatusListener<Boolean> listener) {
        getUserFromId(Integer.valueOf(friendId), new StatusListener<QMUser>() {
            @Override
            public void onSuccess(QMUser qmUser) {
                if (qmUser == null) {
                    if (listener != null) {
                        listener.onSuccess(false);
                    }
                    return;
                }
                entranceUnblockUser(qmUser, friendId, listener);
            }
        });

    }

    /**
     * Unlike getNumberFromId, this does not catch database exceptions, so a failed query never
     * reaches the listener.
     */
    private void getUserFromId(Integer userId, StatusListener<QMUser> listener) {
        Executors.newSingleThreadExecutor().execute(() -> {
            QMUser result = TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().findUserById(userId);
            listener.onSuccess(result);
        });

    }

    // Adds the friend to the "public" privacy list, then records the block on the server and in Firestore
    private void entranceBlockUser(QMUser friend, String friendId, StatusListener<Boolean> listener) {

        // Called on the executor thread started by getUserFromId, so the QuickBlox privacy-list
        // calls below run off the main thread.
        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
        QBPrivacyListListener privacyListListener = new QBPrivacyListListener() {
            @Override
            public void setPrivacyList(String s, List<QBPrivacyListItem> list) {
                Log.i(TAG, "Privacy listName:" + s + " listItem:" + list.toString());
            }

            @Override
            public void updatedPrivacyList(String s) {
                Log.i(TAG, "Privacy listName:" + s);
            }
        };
        // The registered listener only logs list changes; it has no effect on the result reported
        // to the caller.
        privacyListsManager.addPrivacyListListener(privacyListListener);

        QBPrivacyList currentPrivacyList = null;
        try {
            // A failed lookup is treated like a missing list, so the else branch builds a fresh
            // list that holds only this friend.
            currentPrivacyList = privacyListsManager.getPrivacyList("public");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentPrivacyList != null) {
            List<QBPrivacyListItem> qbPrivacyList = currentPrivacyList.getItems();

            // Deny rule for one QuickBlox user id; the mutual block flag makes it apply in both
            // directions.
            QBPrivacyListItem privacyItem = new QBPrivacyListItem();
            privacyItem.setAllow(false);
            privacyItem.setType(QBPrivacyListItem.Type.USER_ID);
            privacyItem.setMutualBlock(true);
            privacyItem.setValueForType(String.valueOf(friendId));

            // Matching uses the value only, so any existing item for this id, whatever its flags,
            // prevents a duplicate.
            boolean contains = false;
            for (QBPrivacyListItem it : qbPrivacyList) {
                if (it.getValueForType().equals(privacyItem.getValueForType())) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                qbPrivacyList.add(privacyItem);
            }

            currentPrivacyList.setItems(qbPrivacyList);
            try {
                // The active list is declined, the edited list is sent again, and then it is made
                // active. If any step throws, the caller gets false and no server, mute or
                // Firestore change is made.
                privacyListsManager.declinePrivacyList();
                privacyListsManager.createPrivacyList(currentPrivacyList);
                privacyListsManager.setPrivacyListAsActive(currentPrivacyList);

            } catch (Exception e) {
                e.printStackTrace();
                listener.onSuccess(false);
                return;

            }
        } else {
            // When no list exists yet, "public" is created with this single deny item.
            currentPrivacyList = new QBPrivacyList();
            currentPrivacyList.setName("public");

            ArrayList<QBPrivacyListItem> qbPrivacyList = new ArrayList<>();
            QBPrivacyListItem privacyItem = new QBPrivacyListItem();
            privacyItem.setAllow(false);
            privacyItem.setType(QBPrivacyListItem.Type.USER_ID);
            privacyItem.setMutualBlock(true);
            privacyItem.setValueForType(String.valueOf(friendId));

            qbPrivacyList.add(privacyItem);

            currentPrivacyList.setItems(qbPrivacyList);
            try {
                privacyListsManager.declinePrivacyList();
                privacyListsManager.createPrivacyList(currentPrivacyList);
                privacyListsManager.setPrivacyListAsActive(currentPrivacyList);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onSuccess(false);
                return;
            }
        }

        // From here on the QuickBlox list is in place. The server post and the mute run without
        // waiting, and only the Firestore Block write decides what the listener hears.
        String number = friend.getPhone();
        String path = getDocPath(number);

        Map<String, Object> data = new HashMap<>();
        data.put("number", path);
        // No listener is passed, so the server's reply or error is not checked.
        blockUnblockUserOnServer(true, friend.getId(), null, friend.getExternalId());

        // The friend is muted as well, and the result of that call is ignored.
        muteWithId(friendId, new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }
        });

        handler.post(() -> {
            getBlockCollection().document(path).set(data)
                    .addOnSuccessListener(unused -> {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                        // friendId is the QuickBlox id string, the same form that isBlockedByMe
                        // looks up.
                        blockIds.add(friendId);
                    })
                    .addOnFailureListener(e -> {
                        if (listener != null) {
                            listener.onSuccess(false);
                        }
                        Toaster.shortToast(R.string.err_something_went_wrong);
                    });
        });


    }

    // Removes the friend from the "public" privacy list, then clears the block on the server and in Firestore
    private void entranceUnblockUser(QMUser friend, String friendId, StatusListener<Boolean> listener) {
        // Like entranceBlockUser, this runs on the executor thread started by getUserFromId.
        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();

        QBPrivacyListListener privacyListListener = new QBPrivacyListListener() {
            @Override
            public void setPrivacyList(String s, List<QBPrivacyListItem> list) {
                Log.i(TAG, "Privacy listName:" + s + " listItem:" + list.toString());
            }

            @Override
            public void updatedPrivacyList(String s) {
                Log.i(TAG, "Privacy listName:" + s);
            }
        };
        privacyListsManager.addPrivacyListListener(privacyListListener);

        QBPrivacyList currentPrivacyList = null;
        try {
            currentPrivacyList = privacyListsManager.getPrivacyList("public");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no list, or a failed lookup, the QuickBlox step is skipped and only the server,
        // unmute and Firestore parts run.
        if (currentPrivacyList != null) {
            List<QBPrivacyListItem> qbPrivacyList = currentPrivacyList.getItems();

            QBPrivacyListItem privacyItem = new QBPrivacyListItem();
            privacyItem.setAllow(false);
            privacyItem.setType(QBPrivacyListItem.Type.USER_ID);
            privacyItem.setMutualBlock(true);
            privacyItem.setValueForType(String.valueOf(friendId));


            // Removes only the first item whose value matches the friend's id.
            for (int i = 0; i < qbPrivacyList.size(); i++) {
                if (qbPrivacyList.get(i).getValueForType().equals(privacyItem.getValueForType())) {
                    qbPrivacyList.remove(i);
                    break;
                }
            }

            try {
                privacyListsManager.declinePrivacyList();

                // An emptied list is deleted instead of being created again with no items. Any
                // exception reports false and stops before the server and Firestore steps.
                if (qbPrivacyList.isEmpty()) {
                    privacyListsManager.deletePrivacyList(currentPrivacyList);
                } else {
                    currentPrivacyList.setItems(qbPrivacyList);
                    privacyListsManager.createPrivacyList(currentPrivacyList);
                    privacyListsManager.setPrivacyListAsActive(currentPrivacyList);
                }

            } catch (Exception e) {
                e.printStackTrace();
                listener.onSuccess(false);
                return;

            }
        }

        // Sends status "0"; the QuickBlox ids are not included for an unblock.
        blockUnblockUserOnServer(false, friend.getId(), null, friend.getExternalId());
        String number = friend.getPhone();

        // The friend is unmuted as well, and the result of that call is ignored.
        unmuteWithId(friendId, new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }
        });

        handler.post(() -> {
            getBlockCollection().document(getDocPath(number))
                    .delete()
                    .addOnSuccessListener(unused -> {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                        // The id leaves the cache only after Firestore confirms the delete.
                        blockIds.remove(friendId);
                    })
                    .addOnFailureListener(e -> {
                        if (listener != null) {
                            listener.onSuccess(false);
                        }
                        Toaster.shortToast(R.string.err_something_went_wrong);
                    });

        });

    }

    /**
     * Posts a BlockUnBlockUser request for the logged-in user and otherId. friendId is a QuickBlox
     * id, and it is sent together with the user's own QuickBlox id only when blocking. The
     * listener may be null, and then success and errors are dropped.
     */
    public void blockUnblockUserOnServer(boolean isBlock,
                                         Integer friendId, StatusListener<String> listener, String otherId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "BlockUnBlockUser");
        params.put("login_users_id", SharedPrefsHelper.getInstance().get("user_id"));
        params.put("other_users_id", otherId);

        if (isBlock) {
            params.put("loginQuickBloxID", SharedPrefsHelper.getInstance().getQBUserId());
            params.put("otherQuickBloxID", friendId);
        }

        params.put("status", isBlock ? BLOCK : UNBLOCK);
        RetrofitRequest authReq = new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject resp, String url) {
                if (listener != null) {
                    listener.onSuccess(resp.toString());
                }
            }

            @Override
            public void onRetrofitRequestError(String errorMsg, String url) {
                if (listener != null)
                    listener.onError(errorMsg);
            }

            @Override
            public void onRetrofitRequestServerError(String errorMsg, String url) {
                if (listener != null)
                    listener.onError(errorMsg);

            }
        }, "Block_Unblock_User");

        authReq.postData("https://backend.example/app/api.php", params);
    }


    /**
     * Synchronous check against the in-memory cache only. It returns false for ids that neither
     * getBlockIdsFromServer nor a block made in this process has loaded.
     */
    public boolean isBlockedByMe(Integer qbUserId) {
        return (blockIds.contains(String.valueOf(qbUserId)));
    }

    /**
     * Reports whether the other user has blocked the current user by reading their Block document
     * at the reversed path. A missing number or a failed read gives false.
     */
    public void isCallBlockedByFriend(Integer userId, StatusListener<Boolean> listener) {
        getNumberFromId(userId, new StatusListener<String>() {
            @Override
            public void onSuccess(String number) {

                if (TextUtils.isEmpty(number)) {
                    listener.onSuccess(false);
                    return;
                }

                handler.post(() -> getBlockCollection().document(checkPathForAnotherUserSide(number))
                        .get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                try {
                                    listener.onSuccess(task.getResult().getData() != null);
                                } catch (Exception e) {
                                    listener.onSuccess(false);
                                }
                            } else {
                                listener.onSuccess(false);

                            }
                        })
                        .addOnFailureListener(e -> listener.onSuccess(false)));
            }
        });

    }

    /**
     * Works out which occupants of a dialog should be notified of a group message: all occupants
     * except the current user and the ids listed in the dialog's MuteGroup document. The first
     * value is true only when no one is left. A missing document or failed read gives false with
     * the full occupant set, and a null dialog gives false with null. Example: occupants {5, 7,
     * 9}, own id 5 and stored "7" give false and {9}.
     */
    public void getGroupMsgNotificationIds(QBChatDialog chatDialog, StatusListeners<Boolean, Set<Integer>> listeners) {
        if (chatDialog == null) {
            listeners.onSuccess(false, null);
            return;
        }

        // A copy, so the removals below do not change the dialog's own occupant list.
        Set<Integer> occupantIds = new HashSet<>(chatDialog.getOccupants());
        // The own id is removed so the current user is not counted among those to notify.
        occupantIds.remove(Integer.valueOf(My_QB_ID));
        getGroupMuteCollection()
                .document(chatDialog.getDialogId())
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot documentSnapshot = task.getResult();
                        if (documentSnapshot != null && documentSnapshot.getData() != null) {
                            // Every stored entry goes through Integer.valueOf, so each one must
                            // parse as an integer.
                            String value = (String) documentSnapshot.getData().get("number");
                            Set<String> mutedIds = Utils.asSet(value.split(","));
                            for(String id : mutedIds) {
                                occupantIds.remove(Integer.valueOf(id));
                            }

                            listeners.onSuccess(occupantIds.size() == 0, occupantIds);
                        } else {
                            listeners.onSuccess(false, occupantIds);
                        }
                    } else {
                        listeners.onSuccess(false, occupantIds);

                    }
                })
                .addOnFailureListener(e -> listeners.onSuccess(false, occupantIds));


    }
    /**
     * Reports whether the current user's QuickBlox id is in the dialog's MuteGroup list. A null
     * dialog, a missing document or a failed read gives false.
     */
    public void isGroupMute(QBChatDialog chatDialog, StatusListener<Boolean> listener) {
        if (chatDialog == null) {
            listener.onSuccess(false);
            return;
        }

        getGroupMuteCollection()
                .document(chatDialog.getDialogId())
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot documentSnapshot = task.getResult();
                        if (documentSnapshot != null && documentSnapshot.getData() != null) {
                            String value = (String) documentSnapshot.getData().get("number");
                            Set<String> mutedIds = Utils.asSet(value.split(","));
                            listener.onSuccess(mutedIds.contains(My_QB_ID));
                        } else {
                            listener.onSuccess(false);
                        }
                    } else {
                        listener.onSuccess(false);

                    }
                })
                .addOnFailureListener(e -> listener.onSuccess(false));
    }
    /**
     * One document per dialog id, with a "number" field that holds the comma-joined QuickBlox ids
     * of members who muted it.
     */
    private CollectionReference getGroupMuteCollection() {
        return db.collection("MuteGroup");
    }
    /**
     * Adds the current user's id to the dialog's mute list with a read followed by a write. The
     * existing list is merged with My_QB_ID, or a new document holding only that id is written. An
     * empty dialogId reports false. An id that is already present leaves the set unchanged, but
     * the document is still rewritten.
     */
    public void muteGroup(String dialogId, StatusListener<Boolean> listener) {
        if (TextUtils.isEmpty(dialogId)) {
            listener.onSuccess(false);
            return;
        }

        getGroupMuteCollection()
                .document(dialogId)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot documentSnapshot = task.getResult();
                        if (documentSnapshot != null && documentSnapshot.getData() != null) {
                            Map<String, Object> data = documentSnapshot.getData();
                            String value = (String) data.get("number");
                            // Copied into a HashSet that add can change here.
                            Set<String> mutedIds = new HashSet<>(Utils.asSet(value.split(",")));
                            mutedIds.add(My_QB_ID);

                            // The snapshot map is reused as the new document body after its old
                            // fields are cleared, so only "number" is written.
                            data.clear();
                            data.put("number", String.format("%s", getIdsInString(mutedIds)));

                            setMuteUnmuteGroupData(dialogId, data, listener);
                        } else {
                            Map<String, Object> data = new HashMap<>();
                            data.put("number", My_QB_ID);

                            setMuteUnmuteGroupData(dialogId, data, listener);
                        }
                    } else {
                        // The read failed; the failure listener below reports it and nothing is written.
                    }
                })
                .addOnFailureListener(e -> listener.onSuccess(false));

    }

    /**
     * Replaces the whole dialog document with data and reports true once Firestore confirms the
     * write.
     */
    private void setMuteUnmuteGroupData(String dialogId, Map<String, Object> data, StatusListener<Boolean> listener) {
        getGroupMuteCollection()
                .document(dialogId)
                .set(data)
                .addOnSuccessListener(unused -> {
                    listener.onSuccess(true);
                })
                .addOnFailureListener(e -> listener.onSuccess(false));
    }

    /**
     * Removes the current user's id from the dialog's mute list and deletes the document when no
     * ids remain. An empty dialogId reports false. A dialog with no document reports true, since
     * there is nothing to remove.
     */
    public void unmuteGroup(String dialogId, StatusListener<Boolean> listener) {
        if (TextUtils.isEmpty(dialogId)) {
            listener.onSuccess(false);
            return;
        }

        getGroupMuteCollection()
                .document(dialogId)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot documentSnapshot = task.getResult();
                        if (documentSnapshot != null && documentSnapshot.getData() != null) {
                            Map<String, Object> data = documentSnapshot.getData();
                            String value = (String) data.get("number");
                            Set<String> mutedIds = new HashSet<>(Utils.asSet(value.split(",")));
                            mutedIds.remove(My_QB_ID);

                            // Example: stored "5" with own id "5" leaves an empty set, so the
                            // document is deleted rather than saved with an empty value.
                            if(mutedIds.size() == 0) {
                                deleteMuteGroupCollection(dialogId, listener);
                            } else {
                                data.clear();
                                data.put("number", String.format("%s", getIdsInString(mutedIds)));
                                setMuteUnmuteGroupData(dialogId, data, listener);
                            }
                        } else {
                            listener.onSuccess(true);

                        }
                    } else {
                        listener.onSuccess(true);
                    }
                })
                .addOnFailureListener(e -> listener.onSuccess(false));
    }

    /**
     * Deletes the dialog's MuteGroup document and reports true once Firestore confirms.
     */
    private void deleteMuteGroupCollection(String dialogId, StatusListener<Boolean> listener) {
        getGroupMuteCollection()
                .document(dialogId)
                .delete()
                .addOnSuccessListener(unused -> {
                    listener.onSuccess(true);
                })
                .addOnFailureListener(e -> listener.onSuccess(false));
    }

    /**
     * Joins ids by stripping the brackets from the set's toString. A null or empty set gives "",
     * and a one-element set {"12"} gives "12".
     */
    private static String getIdsInString(Set<String> setIds) {
        String ids = "";
        if (setIds != null && setIds.size() > 0) {
            ids = setIds.toString().replace("[", "").replace("]", "");
        }
        return ids;
    }

}
