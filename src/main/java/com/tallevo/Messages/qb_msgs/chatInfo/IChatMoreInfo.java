package com.tallevo.Messages.qb_msgs.chatInfo;

public interface IChatMoreInfo {
    /**
     * To perform on image click
     */
    void onMediaImageClick(String imageUrl);

    /**
     * To perform on video click
     */
    void onMediaVideoClick(String videoUrl);

    /**
     * To perform on clear chat action
     */
    void onClearChatSuccess();

    /**
     * perform action on show more media click
     */
    void onShowMoreClick();
}
