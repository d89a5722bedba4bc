package com.tallevo.quickBlox;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.listeners.TwoTypeListener;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.helpers.QbUsersHolder;

import org.jivesoftware.smack.ConnectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatHelper {
    private static final String TAG = "ChatHelper";

    private static final int CHAT_HISTORY_ITEMS_PER_PAGE = 30;
    private static final int CLEAR_CHAT_ITEMS_PER_PAGE = 100;

    private static ChatHelper instance;

    private Performer<ArrayList<QBChatMessage>> messagePerformer;
    private QBChatMessage callChatMsg;
    private QBChatDialog selectedGroupDialog;

    private ChatHelper() {
    }

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public static QBUser getCurrentUser() {
        return QBChatService.getInstance().getUser();
    }

    public boolean isLogged() {
        return QBChatService.getInstance().isLoggedIn();
    }

    // signs in to QuickBlox and then to chat; the password is the login (the phone number), as for every chat login here
    public void signIn(final QBUser user, final QBEntityCallback<Void> callback) {
        if (TextUtils.isEmpty(user.getPassword())) {
            user.setPassword(user.getLogin());
        }
        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser signedIn, Bundle bundle) {
                QBChatService.getInstance().login(user, new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object result, Bundle bundle) {
                        callback.onSuccess(null, bundle);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    public void destroy() {
        QBChatService.getInstance().destroy();
    }

    public void deleteUser(QBEntityCallback<Void> callback) {
        QBUsers.deleteUser(SharedPrefsHelper.getInstance().getQBUserId()).performAsync(callback);
    }

    public void addConnectionListener(ConnectionListener listener) {
        QBChatService.getInstance().addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        QBChatService.getInstance().removeConnectionListener(listener);
    }

    // ============================== dialogs =======================================

    public void getDialogs(QBRequestGetBuilder requestBuilder, QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        QBRestChatService.getChatDialogs(null, requestBuilder).performAsync(callback);
    }

    public void getDialogById(String dialogId, QBEntityCallback<QBChatDialog> callback) {
        QBRestChatService.getChatDialogById(dialogId).performAsync(callback);
    }

    // the dialog with the first user; its custom data holds both numbers ("mine-friend's") and that the friend has
    // not yet accepted the chat (isAllowed=false), which the friend's PrivateChatActivity asks about
    public void createPrivateDialog(List<QBUser> users, QBEntityCallback<QBChatDialog> callback) {
        QBUser friend = users.get(0);
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        dialog.setOccupantsIds(Collections.singletonList(friend.getId()));
        QBDialogCustomData customData = new QBDialogCustomData("PrivateDialog");
        customData.putString("number", String.format("%s-%s", SharedPrefsHelper.getInstance().getNumber(), friend.getLogin()));
        customData.putString("isAllowed", "false");
        dialog.setCustomData(customData);
        QBRestChatService.createChatDialog(dialog).performAsync(callback);
    }

    public void createGroupDialog(QBChatDialog dialog, QBEntityCallback<QBChatDialog> callback) {
        QBRestChatService.createChatDialog(dialog).performAsync(callback);
    }

    public void updateDialog(QBChatDialog dialog, QBEntityCallback<QBChatDialog> callback) {
        QBRestChatService.updateChatDialog(dialog, new QBDialogRequestBuilder()).performAsync(callback);
    }

    // after a clear chat: the dialog as the server has it now, whose clearChat list the caller then extends
    public void updateDialogAfterClearChat(QBChatDialog dialog, QBEntityCallback<QBChatDialog> callback) {
        getDialogById(dialog.getDialogId(), callback);
    }

    // the current user leaves the dialog (a private one is gone from his list)
    public void deleteDialog(QBChatDialog dialog, QBEntityCallback<Void> callback) {
        QBRestChatService.deleteDialog(dialog.getDialogId(), false).performAsync(callback);
    }

    public void join(QBChatDialog dialog, QBEntityCallback<Void> callback) {
        dialog.initForChat(QBChatService.getInstance());
        dialog.join(callback);
    }

    public void setSelectedGroupDialog(QBChatDialog dialog) {
        selectedGroupDialog = dialog;
    }

    // the group that Add participants adds to
    public QBChatDialog getSelectedGroupDialog() {
        return selectedGroupDialog;
    }

    // deletes, for the current user only, every message of the dialog, a page at a time
    public void clearChat(QBChatDialog dialog, TwoTypeListener<Boolean, QBResponseException> listener) {
        QBMessageGetBuilder builder = new QBMessageGetBuilder();
        builder.markAsRead(false);
        builder.setLimit(CLEAR_CHAT_ITEMS_PER_PAGE);
        QBRestChatService.getDialogMessages(dialog, builder).performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle bundle) {
                if (messages.isEmpty()) {
                    listener.onSuccess(true);
                    return;
                }
                Set<String> messageIds = new HashSet<>();
                for (QBChatMessage message : messages) {
                    messageIds.add(message.getId());
                }
                QBRestChatService.deleteMessages(messageIds, false).performAsync(new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void result, Bundle bundle) {
                        if (messages.size() < CLEAR_CHAT_ITEMS_PER_PAGE) {
                            listener.onSuccess(true);
                        } else {
                            clearChat(dialog, listener);
                        }
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        listener.onError(e);
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                listener.onError(e);
            }
        });
    }

    // ============================== messages =======================================

    // a page of the history, newest first: skip messages, or those older than dateSent (seconds) once the caller has some
    public void loadChatHistory(QBChatDialog dialog, int skipPagination, long dateSent,
                                QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBMessageGetBuilder builder = new QBMessageGetBuilder();
        builder.markAsRead(false);
        builder.sortDesc("date_sent");
        builder.setLimit(CHAT_HISTORY_ITEMS_PER_PAGE);
        if (dateSent > 0) {
            builder.addRule("date_sent", "lt", dateSent);
        } else {
            builder.setSkip(skipPagination);
        }
        messagePerformer = QBRestChatService.getDialogMessages(dialog, builder);
        messagePerformer.performAsync(callback);
    }

    public void cancelMessagePerformer() {
        if (messagePerformer != null) {
            messagePerformer.cancel();
            messagePerformer = null;
        }
    }

    // deletes the message for the current user
    public void deleteMessege(String messageId, QBEntityCallback<Void> callback) {
        QBRestChatService.deleteMessages(Collections.singleton(messageId), false).performAsync(callback);
    }

    public QBChatMessage getCallChatMsg() {
        return callChatMsg;
    }

    public void setCallChatMsg(QBChatMessage callChatMsg) {
        this.callChatMsg = callChatMsg;
    }

    // uploads the file to QuickBlox and answers the attachment of that type which carries the file's uid
    public void loadFileAsAttachment(String type, File file, QBEntityCallback<QBAttachment> callback,
                                     QBProgressCallback progressCallback) {
        QBContent.uploadFileTask(file, true, null, progressCallback).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle bundle) {
                QBAttachment attachment = new QBAttachment(type);
                attachment.setId(qbFile.getUid());
                attachment.setUrl("https://chat-api.example/blobs/" + qbFile.getUid());
                callback.onSuccess(attachment, bundle);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    // ============================== users =======================================

    public void getUserById(Integer userId, StatusListener<QBUser> listener) {
        QBUsers.getUser(userId).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle bundle) {
                QbUsersHolder.getInstance().putUsers(Collections.singletonList(user));
                listener.onSuccess(user);
            }

            @Override
            public void onError(QBResponseException e) {
                listener.onError(e.getMessage());
            }
        });
    }

    public void getUsersByIds(List<Integer> userIds, StatusListener<ArrayList<QBUser>> listener) {
        QBUsers.getUsersByIDs(userIds).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                QbUsersHolder.getInstance().putUsers(users);
                listener.onSuccess(users);
            }

            @Override
            public void onError(QBResponseException e) {
                listener.onError(e.getMessage());
            }
        });
    }

    // ============================== group image =======================================

    public static void uploadGroupImageToLocalServer(File file, String imageUrl) {
        uploadGroupImageToLocalServer(file, imageUrl, null);
    }

    // posts the image to the backend, which keeps it in its uploads under the file name that ends imageUrl
    public static void uploadGroupImageToLocalServer(File file, String imageUrl, RetrofitRequest.Listener listener) {
        String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "UploadGroupImage");
        Log.d(TAG, "uploadGroupImageToLocalServer: " + file + " as " + fileName);
        new RetrofitRequest(listener, "UploadGroupImage").post_MAP_MultiPartData(params, fileName, "file", file);
    }
}
