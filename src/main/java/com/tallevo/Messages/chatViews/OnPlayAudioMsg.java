/*
 * Callback contract for audio message rows: onPlay passes the row holder, a source flag, the
 * position and the file path, and onProgress reports an integer progress.
 */
package com.tallevo.Messages.chatViews;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPlayAudioMsg {
    void onPlay(RecyclerView.ViewHolder holder, boolean isFromQb, int pos, String filePath);

    void onProgress(int progress);
}
