package com.tallevo.messageServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBIncomingMessagesManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.chatList.SendInternalChatNotification;
import com.tallevo.R;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

// the foreground service the dashboard starts: it keeps the app running with its notification and, while the
// chat is logged in, hands every incoming chat message to the NewMessageReceivers (the chat list) as a local broadcast,
// and each one from someone else to SendInternalChatNotification
public class MessageService extends Service {
    private static final String TAG = "MessageService";
    private static final String CHANNEL_ID = "message_service";
    private static final int NOTIFICATION_ID = 1001;

    private QBIncomingMessagesManager incomingMessagesManager;

    private final QBChatDialogMessageListener messageListener = new QBChatDialogMessageListener() {
        @Override
        public void processMessage(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
            Intent intent = new Intent("ac.in.ActivityRecognition.NewMessageReceiver");
            intent.putExtra("qb_dialog_id", dialogId);
            intent.putExtra("qb_chat_message", qbChatMessage);
            intent.putExtra("qb_sender_id", senderId);
            LocalBroadcastManager.getInstance(MessageService.this).sendBroadcast(intent);
            if (!senderId.equals(SharedPrefsHelper.getInstance().getQBUserId()))
                SendInternalChatNotification.getInstance().withSenderId(dialogId, qbChatMessage, senderId);
        }

        @Override
        public void processError(String dialogId, QBChatException e, QBChatMessage qbChatMessage, Integer senderId) {
            Log.e(TAG, "processError: " + e.getMessage());
        }
    };

    // the chat logs in after the service starts (the chat list logs it in), and again after it was lost
    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            listenForMessages();
        }

        @Override
        public void connectionClosed() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionSuccessful() {
            listenForMessages();
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    };

    public MessageService() {
    }

    // the dashboard makes one only to name its class; the system runs the one it makes itself
    public MessageService(Context context) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification());
        ChatHelper.getInstance().addConnectionListener(connectionListener);
        if (ChatHelper.getInstance().isLogged()) {
            listenForMessages();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void listenForMessages() {
        QBIncomingMessagesManager manager = QBChatService.getInstance().getIncomingMessagesManager();
        if (manager == null || manager == incomingMessagesManager) return;
        incomingMessagesManager = manager;
        incomingMessagesManager.addDialogMessageListener(messageListener);
    }

    private android.app.Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.message_service_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.message_service_running))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatHelper.getInstance().removeConnectionListener(connectionListener);
        if (incomingMessagesManager != null) {
            incomingMessagesManager.removeDialogMessageListrener(messageListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
