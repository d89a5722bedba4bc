/*
 * Brings the app's user into a logged-in QuickBlox chat state and reports the outcome through a
 * StatusListener. login checks for an existing chat login first, while restoreSession and
 * loginForCall rebuild the user from the stored session and shared preferences. When nothing can
 * be rebuilt, all three fall back to signInQB with the saved user. If the user's external id is
 * empty (or, in login, differs from the stored "user_id"), updateUser writes it to the server
 * before the chat login. Most successful paths end in saveAndLoginSucess, and the retry counters
 * live on the one shared instance.
 */
package com.tallevo.helpers;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.R;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class QBUserSessionManager {
    private static final String TAG = "QBUserSessionManager";

    private static QBUserSessionManager instance;
    /**
     * Counts failed updateUser attempts. Only login resets it to 0, so restoreSession and
     * loginForCall continue from whatever count an earlier flow left.
     */
    private int updateUserRetry = 0;
    /**
     * Starts at 1 and is reset to 1 on sign-in success or after giving up. With the retry > 2
     * check, at most two sign-in attempts run: the first fails and retry becomes 2, the second
     * fails and retry becomes 3, then the error is reported.
     */
    private int retry = 1;

    private Set<StatusListener> listenerCollection = new CopyOnWriteArraySet<>();

    private QBUserSessionManager() {

    }

    public static QBUserSessionManager getInstance() {
        // Created lazily on the first call, and every later call returns the same object and its
        // counters.
        if (instance == null) {
            instance = new QBUserSessionManager();
        }
        return instance;
    }

    public void login(StatusListener statusListener) {
        updateUserRetry = 0;
        Log.e(TAG, "signIn: call");
        if (ChatHelper.getInstance().isLogged()) {
            Log.e(TAG, "signIn: already");
            QBUser qbUser = ChatHelper.getCurrentUser();
            // Example: a stored "user_id" of "42" and an empty or different external id leads to
            // the external id being set to "42" and an update. A matching id goes straight to
            // onSuccess with the current user.
            if (TextUtils.isEmpty(qbUser.getExternalId()) || !TextUtils.equals((String) SharedPrefsHelper.getInstance().get("user_id"), qbUser.getExternalId())) {
                qbUser.setExternalId((String) SharedPrefsHelper.getInstance().get("user_id"));
                qbUser.setPassword(null);
                updateUser(qbUser, statusListener);
            } else {
                statusListener.onSuccess(ChatHelper.getCurrentUser());
            }
        } else {
            // Used when ChatHelper reports no chat login.
            restoreSession(statusListener);
        }
    }

    public void restoreSession(StatusListener statusListener) {
        Log.e(TAG, "restoreSession: call");
        // Null here means there are no session parameters, no saved user or no session user id, so
        // the flow falls through to a fresh sign-in.
        QBUser currentUser = getUserFromSession();
        if (currentUser != null) {
            Log.e(TAG, "restoreSession: currentUser not null");
            if (TextUtils.isEmpty(currentUser.getExternalId())) {
                currentUser.setExternalId((String) SharedPrefsHelper.getInstance().get("user_id"));
                currentUser.setPassword(null);
                updateUser(currentUser, statusListener);
            } else {
                loginToChat(currentUser, statusListener);
            }
        } else {
            Log.e(TAG, "restoreSession: need to signIn");
            signInQB(SharedPrefsHelper.getInstance().getQbUser(), statusListener);
        }
    }

    private void updateUser(QBUser qbUser, StatusListener statusListener) {
        // Each server failure increments the counter and calls this method again. From 0, that
        // allows three attempts before the error and toast. On success, the user returned by the
        // server goes on to loginToChat.
        if (updateUserRetry == 3) {
            statusListener.onError(ResourceUtils.getString(R.string.err_something_went_wrong));
            Toaster.shortToast(R.string.err_something_went_wrong);
        } else {
            QBUsers.updateUser(qbUser).performAsync(new QBEntityCallback<QBUser>() {
                @Override
                public void onSuccess(QBUser qbUser, Bundle bundle) {
                    loginToChat(qbUser, statusListener);
                }

                @Override
                public void onError(QBResponseException exception) {
                    updateUserRetry++;
                    updateUser(qbUser, statusListener);
                }
            });
        }
    }

    private void signInQB(QBUser qbUser, StatusListener statusListener) {
        Log.e(TAG, "signInQB: call");
        // A saved user with an id is required. Without one, the listener gets "User not found" and
        // no request is made.
        if (qbUser != null && qbUser.getId() != null) {
            Log.e(TAG, "signInQB: retry-> " + retry);
            if (retry > 2) {
                retry = 1;
                statusListener.onError(ResourceUtils.getString(R.string.err_something_went_wrong));
                Toaster.shortToast(R.string.err_something_went_wrong);
            } else {
                ChatHelper.getInstance().signIn(qbUser, new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, Bundle bundle) {
                        Log.e(TAG, "signInQB->onSuccess: call");
                        retry = 1;
                        saveAndLoginSucess(statusListener);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.e(TAG, "signInQB->onError: " + e.getErrors() + " --code->" + e.getHttpStatusCode());
                        retry++;
                        // Retries by recursion. The toast for this failure is shown after the next
                        // asynchronous attempt has been started.
                        signInQB(qbUser, statusListener);
                        Toaster.shortToast(e.getMessage());
                    }
                });
            }
        } else {
            Log.e(TAG, "signInQB: user == null");
            statusListener.onError("User not found");
        }
    }

    private void loginToChat(QBUser qbUser, StatusListener statusListener) {
        // An existing chat login skips the login request and goes directly to saving and reporting
        // success.
        if (ChatHelper.getInstance().isLogged()) {
            saveAndLoginSucess(statusListener);
        } else {
            // The chat login uses the user's login string as its password.
            qbUser.setPassword(qbUser.getLogin());

            Log.e(TAG, "loginToChat: call");

            QBChatService.getInstance().login(qbUser, new QBEntityCallback() {
                @Override
                public void onSuccess(Object o, Bundle bundle) {
                    Log.e(TAG, "loginToChat->onSuccess: call");
                    saveAndLoginSucess(statusListener);
                }

                @Override
                public void onError(QBResponseException e) {
                    QBUserSessionManager.this.onError(e, statusListener);
                    Log.e(TAG, "loginToChat->onError: " + e.getErrors() + " --code->  " + e.getHttpStatusCode());
                }
            });
        }

    }

    private void onError(QBResponseException e, StatusListener statusListener) {
        // A status of -1 with the "already logged in" message counts as success and hands over the
        // chat service's user. Unlike saveAndLoginSucess, this path does not store that user in
        // preferences. If reading the user throws, the original message is reported as an error.
        if (e.getHttpStatusCode() == -1 && e.getMessage().equals("You have already logged in chat")) {
            try {
                statusListener.onSuccess(QBChatService.getInstance().getUser());
            } catch (Exception ex) {
                statusListener.onError(e.getMessage());
                Toaster.shortToast(e.getMessage());
            }
        } else {
            statusListener.onError(e.getMessage());
            Toaster.shortToast(e.getMessage());
        }
    }

    private void saveAndLoginSucess(StatusListener statusListener) {
        // Persisting the chat user lets later signInQB and getUserFromSession calls find it.
        SharedPrefsHelper.getInstance().saveQbUser(QBChatService.getInstance().getUser());
        statusListener.onSuccess(QBChatService.getInstance().getUser());
    }

    private QBUser getUserFromSession() {
        Log.e(TAG, "getUserFromSession: call");
        QBSessionManager qbSessionManager = QBSessionManager.getInstance();
        // With no session parameters, ChatHelper state is torn down before returning null.
        if (qbSessionManager.getSessionParameters() == null) {
            Log.e(TAG, "getUserFromSession:getSessionParameters==null");
            ChatHelper.getInstance().destroy();
            return null;
        }
        Log.e(TAG, "getUserFromSession: token -> " + qbSessionManager.getToken());
        QBUser user = SharedPrefsHelper.getInstance().getQbUser();
        Integer userId = qbSessionManager.getSessionParameters().getUserId();

        if (user == null || userId == null) {
            return null;
        }
        // The id from the session parameters replaces whatever id the stored user had.
        user.setId(userId);
        return user;
    }

    /**
     * Follows restoreSession, except the external-id-present branch calls QBChatService login
     * directly without loginToChat's isLogged check. Its log lines reuse the restoreSession and
     * loginToChat labels.
     */
    public void loginForCall(StatusListener statusListener) {
        Log.e(TAG, "restoreSession: call");
        QBUser currentUser = getUserFromSession();
        if (currentUser != null) {
            Log.e(TAG, "restoreSession: currentUser not null");
            if (TextUtils.isEmpty(currentUser.getExternalId())) {
                currentUser.setExternalId((String) SharedPrefsHelper.getInstance().get("user_id"));
                currentUser.setPassword(null);
                updateUser(currentUser, statusListener);
            } else {
                // Same login-as-password rule as loginToChat.
                currentUser.setPassword(currentUser.getLogin());

                Log.e(TAG, "loginToChat: call");

                QBChatService.getInstance().login(currentUser, new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object o, Bundle bundle) {
                        Log.e(TAG, "loginToChat->onSuccess: call");
                        saveAndLoginSucess(statusListener);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        // "Already logged in" handling and error reporting are shared with
                        // loginToChat through onError.
                        QBUserSessionManager.this.onError(e, statusListener);
                        Log.e(TAG, "loginToChat->onError: " + e.getErrors() + " --code->  " + e.getHttpStatusCode());
                    }
                });
            }
        } else {
            Log.e(TAG, "restoreSession: need to signIn");
            signInQB(SharedPrefsHelper.getInstance().getQbUser(), statusListener);
        }
    }

}
