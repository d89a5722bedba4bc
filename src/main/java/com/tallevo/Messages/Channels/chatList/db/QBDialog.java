package com.tallevo.Messages.Channels.chatList.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The local copy of a QuickBlox chat dialog, one row of the Room table {@code QBDialog}; the chat
 * list is drawn from these rows (see DialogTransformUtils). {@code type} is 1 for a private dialog
 * and 0 for a group; {@code customData} is the Gson of its QBDialogCustomData, {@code occupants}
 * the Gson of its occupant ids; {@code lastMsgTime} is in seconds, {@code updatedAt} in ms.
 */
@Entity(tableName = "QBDialog")
public class QBDialog {
    @NonNull
    @PrimaryKey
    private String dialogId;

    private int type;

    private String roomJid;

    private String title;

    private String photo;

    private long modifiedDateLocal;

    private String customData;

    private long updatedAt;

    private Integer userId;

    private Integer recipientId;

    private Integer unreadMessageCount;

    private String lastMsg;

    private String occupants;

    private long lastMsgTime;

    @NonNull
    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(@NonNull String dialogId) {
        this.dialogId = dialogId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getModifiedDateLocal() {
        return modifiedDateLocal;
    }

    public void setModifiedDateLocal(long modifiedDateLocal) {
        this.modifiedDateLocal = modifiedDateLocal;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getOccupants() {
        return occupants;
    }

    public void setOccupants(String occupants) {
        this.occupants = occupants;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }
}
