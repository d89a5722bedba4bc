package com.tallevo.Messages.qb_msgs.db_msg;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local copy of a QuickBlox chat message, one row of the Room table {@code ChatMessages}.
 * {@code dateSent} is in seconds; {@code readIds} and {@code deliveredIds} are JSON arrays of user
 * ids, {@code properties} a JSON object and {@code attachments} a JSON array of the message's
 * attachments; {@code msgStatus} is its {@code msg_status} property.
 */
@Entity(tableName = "ChatMessages", indices = {@Index(value = {"msgId"}, unique = true)})
public class ChatMessages {
    private static final Type IDS_TYPE = new TypeToken<ArrayList<Integer>>() {
    }.getType();
    private static final Type PROPERTIES_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    private static final Type ATTACHMENTS_TYPE = new TypeToken<ArrayList<QBAttachment>>() {
    }.getType();

    @PrimaryKey(autoGenerate = true)
    private long id;

    @NonNull
    private String msgId;

    @NonNull
    private String qbdialogId;

    private long dateSent;

    private String body;

    private Integer read;

    private String readIds;

    private String deliveredIds;

    private Integer recipientId;

    private Integer senderId;

    private boolean markable;

    private boolean delayed;

    private String properties;

    private String attachments;

    private boolean saveToHistory;

    private String complexProperties;

    private String msgStatus;

    public static ChatMessages convertQBChatMessageToLocal(QBChatMessage message) {
        Gson gson = new Gson();
        ChatMessages local = new ChatMessages();
        local.setMsgId(message.getId());
        local.setQbdialogId(message.getDialogId());
        local.setDateSent(message.getDateSent());
        local.setBody(message.getBody());
        local.setSenderId(message.getSenderId());
        local.setRecipientId(message.getRecipientId());
        local.setMarkable(message.isMarkable());
        local.setSaveToHistory(message.isSaveToHistory());
        if (message.getReadIds() != null) {
            local.setReadIds(gson.toJson(new ArrayList<>(message.getReadIds()), IDS_TYPE));
        }
        if (message.getDeliveredIds() != null) {
            local.setDeliveredIds(gson.toJson(new ArrayList<>(message.getDeliveredIds()), IDS_TYPE));
        }
        if (message.getProperties() != null) {
            local.setProperties(gson.toJson(message.getProperties(), PROPERTIES_TYPE));
        }
        if (message.getAttachments() != null) {
            local.setAttachments(gson.toJson(new ArrayList<>(message.getAttachments()), ATTACHMENTS_TYPE));
        }
        Object msgStatus = message.getProperty("msg_status");
        if (msgStatus != null) {
            local.setMsgStatus(msgStatus.toString());
        }
        return local;
    }

    public static List<ChatMessages> convertListQBChatMessageToLocal(List<QBChatMessage> messages) {
        List<ChatMessages> localMessages = new ArrayList<>(messages.size());
        for (QBChatMessage message : messages) {
            localMessages.add(convertQBChatMessageToLocal(message));
        }
        return localMessages;
    }

    public static List<ChatMessages> convertListQBChatMessageToLocal(List<QBChatMessage> messages, String dialogId) {
        List<ChatMessages> localMessages = convertListQBChatMessageToLocal(messages);
        for (ChatMessages localMessage : localMessages) {
            localMessage.setQbdialogId(dialogId);
        }
        return localMessages;
    }

    public static List<QBChatMessage> convertListLocalToQBChatMessage(List<ChatMessages> localMessages) {
        Gson gson = new Gson();
        List<QBChatMessage> messages = new ArrayList<>(localMessages.size());
        for (ChatMessages local : localMessages) {
            QBChatMessage message = new QBChatMessage();
            message.setId(local.getMsgId());
            message.setDialogId(local.getQbdialogId());
            message.setDateSent(local.getDateSent());
            message.setBody(local.getBody());
            message.setSenderId(local.getSenderId());
            message.setRecipientId(local.getRecipientId());
            message.setMarkable(local.isMarkable());
            message.setSaveToHistory(local.isSaveToHistory());
            ArrayList<Integer> readIds = gson.fromJson(local.getReadIds(), IDS_TYPE);
            if (readIds != null) {
                message.setReadIds(readIds);
            }
            ArrayList<Integer> deliveredIds = gson.fromJson(local.getDeliveredIds(), IDS_TYPE);
            if (deliveredIds != null) {
                message.setDeliveredIds(deliveredIds);
            }
            Map<String, String> properties = gson.fromJson(local.getProperties(), PROPERTIES_TYPE);
            if (properties != null) {
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    message.setProperty(property.getKey(), property.getValue());
                }
            }
            if (local.getMsgStatus() != null && !local.getMsgStatus().isEmpty()) {
                message.setProperty("msg_status", local.getMsgStatus());
            }
            ArrayList<QBAttachment> attachments = gson.fromJson(local.getAttachments(), ATTACHMENTS_TYPE);
            if (attachments != null) {
                message.setAttachments(attachments);
            }
            messages.add(message);
        }
        return messages;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(@NonNull String msgId) {
        this.msgId = msgId;
    }

    @NonNull
    public String getQbdialogId() {
        return qbdialogId;
    }

    public void setQbdialogId(@NonNull String qbdialogId) {
        this.qbdialogId = qbdialogId;
    }

    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public String getReadIds() {
        return readIds;
    }

    public void setReadIds(String readIds) {
        this.readIds = readIds;
    }

    public String getDeliveredIds() {
        return deliveredIds;
    }

    public void setDeliveredIds(String deliveredIds) {
        this.deliveredIds = deliveredIds;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public boolean isMarkable() {
        return markable;
    }

    public void setMarkable(boolean markable) {
        this.markable = markable;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public boolean isSaveToHistory() {
        return saveToHistory;
    }

    public void setSaveToHistory(boolean saveToHistory) {
        this.saveToHistory = saveToHistory;
    }

    public String getComplexProperties() {
        return complexProperties;
    }

    public void setComplexProperties(String complexProperties) {
        this.complexProperties = complexProperties;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }
}
