package com.tallevo.db_QMUser;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.quickblox.users.model.QBUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of a QuickBlox user, one row of the Room table {@code QMUser}. The login is
 * the user's phone number and {@code externalId} the user's id on the app's backend.
 */
@Entity(tableName = "QMUser")
public class QMUser implements Serializable {
    @NonNull
    @PrimaryKey
    private Integer id;

    private String avatar;

    private String status;

    private long createdAt;

    private long updatedAt;

    private String fullName;

    private String email;

    private String login;

    private String phone;

    private String website;

    private long lastRequestAt;

    private String externalId;

    private String facebookId;

    private String twitterId;

    private String twitterDigitsId;

    private Integer blobId;

    private String tags;

    private String password;

    private String oldPassword;

    private String customData;

    public static QMUser convert(QBUser qbUser) {
        if (qbUser == null) {
            return null;
        }
        QMUser user = new QMUser();
        user.setId(qbUser.getId());
        user.setLogin(qbUser.getLogin());
        user.setFullName(qbUser.getFullName());
        user.setPhone(qbUser.getPhone());
        user.setExternalId(qbUser.getExternalId());
        return user;
    }

    public static List<QMUser> convertList(List<QBUser> qbUsers) {
        List<QMUser> users = new ArrayList<>(qbUsers.size());
        for (QBUser qbUser : qbUsers) {
            users.add(convert(qbUser));
        }
        return users;
    }

    public static QBUser convertQM_to_QB(QMUser user) {
        QBUser qbUser = new QBUser(user.getId());
        qbUser.setLogin(user.getLogin());
        qbUser.setFullName(user.getFullName());
        qbUser.setExternalId(user.getExternalId());
        return qbUser;
    }

    public static List<QBUser> convertListQM_to_QBUser(List<QMUser> users) {
        List<QBUser> qbUsers = new ArrayList<>(users.size());
        for (QMUser user : users) {
            qbUsers.add(convertQM_to_QB(user));
        }
        return qbUsers;
    }

    @NonNull
    public Integer getId() {
        return id;
    }

    public void setId(@NonNull Integer id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public long getLastRequestAt() {
        return lastRequestAt;
    }

    public void setLastRequestAt(long lastRequestAt) {
        this.lastRequestAt = lastRequestAt;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getTwitterDigitsId() {
        return twitterDigitsId;
    }

    public void setTwitterDigitsId(String twitterDigitsId) {
        this.twitterDigitsId = twitterDigitsId;
    }

    public Integer getBlobId() {
        return blobId;
    }

    public void setBlobId(Integer blobId) {
        this.blobId = blobId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}
