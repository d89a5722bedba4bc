// Stand-in for the QuickBlox SDK: a chat message; a new one gets a fresh id, as in the SDK.
package com.quickblox.chat.model;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class QBChatMessage implements Serializable {

    private static final SecureRandom RANDOM = new SecureRandom();

    private String id;
    private String body;
    private String dialogId;
    private Integer senderId;
    private Integer recipientId;
    private long dateSent;
    private boolean markable;
    private boolean saveToHistory;
    private HashMap<String, String> properties = new HashMap<>();
    private ArrayList<QBAttachment> attachments = new ArrayList<>();
    private ArrayList<Integer> readIds = new ArrayList<>();
    private ArrayList<Integer> deliveredIds = new ArrayList<>();

    public QBChatMessage() {
        id = String.format("%08x%016x", System.currentTimeMillis() / 1000, RANDOM.nextLong());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public boolean isMarkable() {
        return markable;
    }

    public void setMarkable(boolean markable) {
        this.markable = markable;
    }

    public boolean isSaveToHistory() {
        return saveToHistory;
    }

    public void setSaveToHistory(boolean saveToHistory) {
        this.saveToHistory = saveToHistory;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Collection<QBAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(Collection<QBAttachment> attachments) {
        this.attachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
    }

    public void addAttachment(QBAttachment attachment) {
        attachments.add(attachment);
    }

    public Collection<Integer> getReadIds() {
        return readIds;
    }

    public void setReadIds(ArrayList<Integer> readIds) {
        this.readIds = readIds == null ? new ArrayList<>() : readIds;
    }

    public Collection<Integer> getDeliveredIds() {
        return deliveredIds;
    }

    public void setDeliveredIds(ArrayList<Integer> deliveredIds) {
        this.deliveredIds = deliveredIds == null ? new ArrayList<>() : deliveredIds;
    }

    @Override
    public String toString() {
        return "QBChatMessage{id=" + id + ", dialogId=" + dialogId + ", senderId=" + senderId + ", recipientId=" + recipientId
                + ", body=" + body + ", dateSent=" + dateSent + ", properties=" + properties + ", attachments=" + attachments
                + ", readIds=" + readIds + ", deliveredIds=" + deliveredIds + "}";
    }
}
