/*
 * Holds which chat list row is playing audio: its view holder, adapter position and playback
 * progress, as public mutable fields.
 */
package com.tallevo.Messages.chatViews;

import androidx.recyclerview.widget.RecyclerView;

public class AudioHelper {

    public RecyclerView.ViewHolder playingHolder;
    public int playingPosition;
    public long playingProgress;

    public static AudioHelper newInstance() {
        return new AudioHelper();
    }

}
