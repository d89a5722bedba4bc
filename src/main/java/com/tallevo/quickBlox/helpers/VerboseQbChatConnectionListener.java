package com.tallevo.quickBlox.helpers;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tallevo.R;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

// logs every change of the chat connection and shows it in the chat screen's status bar while it is not usable
public class VerboseQbChatConnectionListener implements ConnectionListener {
    private static final String TAG = "QbChatConnection";

    private final View statusView;
    private final TextView statusText;

    public VerboseQbChatConnectionListener(View statusView, TextView statusText) {
        this.statusView = statusView;
        this.statusText = statusText;
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i(TAG, "connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.i(TAG, "authenticated, resumed: " + resumed);
        hideStatus();
    }

    @Override
    public void connectionClosed() {
        Log.i(TAG, "connectionClosed");
        showStatus(statusText.getContext().getString(R.string.chat_connection_closed));
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "connectionClosedOnError: " + e.getMessage());
        showStatus(statusText.getContext().getString(R.string.chat_connection_lost));
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.i(TAG, "reconnectingIn " + seconds);
        showStatus(statusText.getContext().getString(R.string.chat_reconnecting_in, seconds));
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i(TAG, "reconnectionSuccessful");
        hideStatus();
    }

    @Override
    public void reconnectionFailed(Exception error) {
        Log.i(TAG, "reconnectionFailed: " + error.getMessage());
        showStatus(statusText.getContext().getString(R.string.chat_reconnection_failed));
    }

    private void showStatus(String text) {
        statusView.post(() -> {
            statusText.setText(text);
            statusText.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
        });
    }

    private void hideStatus() {
        statusView.post(() -> statusView.setVisibility(View.GONE));
    }
}
