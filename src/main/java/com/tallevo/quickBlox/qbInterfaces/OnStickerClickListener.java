package com.tallevo.quickBlox.qbInterfaces;

public interface OnStickerClickListener {

    void onStickerClick(String stickerName, int resourceId);
}
