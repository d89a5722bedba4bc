/*
 * Holds one call-log record that serves both as a Room row in the "Logs" table and as a Gson
 * object, with JSON keys taken from each field's SerializedName. Every column is a String,
 * including flag-like and numeric-looking ones such as isGroup, isAudio, duration and createdAt,
 * so any parsing is left to callers. The id is the primary key that LogsDao inserts, deletes and
 * updates by. Every field carries Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still reads and writes all of them.
 */
package com.tallevo.call_logs.dbCallLogs;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "Logs")
public class Logs {
    /**
     * Primary key shared by every DAO operation; NonNull makes Room declare the column NOT NULL,
     * and a second save with the same id replaces the earlier row instead of adding one.
     */
    @NonNull
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private String   id;

    @Expose
    @SerializedName("senderID")
    private String    senderID;

    @Expose
    @SerializedName("senderNo")
    private String    senderNo;

    @Expose
    @SerializedName("receiverNo")
    private String    receiverNo;

    @Expose
    @SerializedName("sessionID")
    private String    sessionID;

    @Expose
    @SerializedName("membersID")
    private String    membersID;

    /**
     * Kept as raw text rather than a boolean, so whatever value the JSON carries is stored
     * verbatim.
     */
    @Expose
    @SerializedName("isGroup")
    private String    isGroup;

    @Expose
    @SerializedName("isAudio")
    private String    isAudio;

    @Expose
    @SerializedName("dialogID")
    private String    dialogID;

    /**
     * The JSON key is "GroupName" with a capital G, while the database column takes the field name
     * groupName, so the two spellings differ and neither should be renamed alone.
     */
    @Expose
    @SerializedName("GroupName")
    private String    groupName;

    /**
     * Text as well, so sorting or summing durations needs the caller to parse it first.
     */
    @Expose
    @SerializedName("duration")
    private String    duration;

    @Expose
    @SerializedName("groupPhoto")
    private String    groupPhoto;

    @Expose
    @SerializedName("callState")
    private String    callState;

    /**
     * Stored as text, so ordering rows by this column compares strings, not times.
     */
    @Expose
    @SerializedName("createdAt")
    private String    createdAt;

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * The NonNull parameter mirrors the NOT NULL key column, so callers must not pass null here.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSenderNo() {
        return senderNo;
    }

    public void setSenderNo(String senderNo) {
        this.senderNo = senderNo;
    }

    public String getReceiverNo() {
        return receiverNo;
    }

    public void setReceiverNo(String receiverNo) {
        this.receiverNo = receiverNo;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getMembersID() {
        return membersID;
    }

    public void setMembersID(String membersID) {
        this.membersID = membersID;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public String getIsAudio() {
        return isAudio;
    }

    public void setIsAudio(String isAudio) {
        this.isAudio = isAudio;
    }

    public String getDialogID() {
        return dialogID;
    }

    public void setDialogID(String dialogID) {
        this.dialogID = dialogID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getGroupPhoto() {
        return groupPhoto;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.groupPhoto = groupPhoto;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
