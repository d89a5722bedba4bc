// Stand-in for the data of the app's own backend (the PHP service behind every `api.php` action, the
// CommonPushNotifications.php form post and the uploads folder). It can't be had here, so this keeps users,
// posts, likes, comments, polls and votes, notifications, stories and their viewers, blocks, reports, contact lists,
// call logs, referral stickers, end-to-end keys and uploaded files in memory, and answers each action from
// them with the JSON field names the app's response models read. BackendServer carries the HTTP side. No call of
// the app sends a call log: the backend logs each call that the WebRTC stand-in carries (addCall).
package com.tallevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class BackendStore {

    private static final long STORY_LIFETIME = 24 * 60 * 60 * 1000L;

    /** A file part of a multipart request. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** An answer: the HTTP status and the JSON body. */
    static class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class User {
        String id, phoneNumber, name, photoURL = "", quickbloxID;
        String privateKey = "no", publicKey = "no";
        final Set<String> blocked = new LinkedHashSet<>();
        final Map<String, String> contacts = new LinkedHashMap<>();
    }

    private static class Post {
        String id, userId, type, file, thumbnail, caption, created, height, width;
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static class Poll {
        String id, type, question, option1, option2, option3, createdAt;
        final Map<String, String> answers = new LinkedHashMap<>();
    }

    private static class Notification {
        String id, identity, toNumber, fromNumber, fromName, title, message, flag, postId, postImageUrl, comment,
                completeRequest, createdAt, status = "0";
    }

    private static class Story {
        String id, userId, type, file, caption, timeDuration, created, expire;
        long expiresAt;
        final Map<String, String> viewers = new LinkedHashMap<>();
    }

    private static class CallLog {
        String id, senderID, senderNo, receiverNo, sessionID, membersID, isGroup, isAudio, dialogID, groupName,
                duration, groupPhoto, callState, createdAt;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Poll> polls = new LinkedHashMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, Story> stories = new LinkedHashMap<>();
    private final List<CallLog> callLogs = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Map<String, Set<String>>> referrals = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId;

    BackendStore() {
        // Polls are written by the backend's admins; no call of the app makes one, so the backend starts with two.
        addPoll("text", "Do you like the new Explore tab?", null, null, null);
        addPoll("multiple", "Which sticker pack should come next?", "Animals", "Travel", "Music");
    }

    private void addPoll(String type, String question, String option1, String option2, String option3) {
        Poll poll = new Poll();
        poll.id = nextId();
        poll.type = type;
        poll.question = question;
        poll.option1 = option1;
        poll.option2 = option2;
        poll.option3 = option3;
        poll.createdAt = now();
        polls.put(poll.id, poll);
    }

    /** A user who signed up with the backend (as SignUp makes one; the tests seed them here): returns the user_id. */
    public synchronized String addUser(String phoneNumber, String name, String quickbloxID) {
        User user = new User();
        user.id = nextId();
        user.phoneNumber = phoneNumber;
        user.name = name;
        user.quickbloxID = quickbloxID;
        users.put(user.id, user);
        return user.id;
    }

    /**
     * A call that ended, from the WebRTC stand-in: logged for its members in the dialog whose occupants they are,
     * "hangup" if it was answered (connectedAt, else 0), with its duration, or "missedNoAnswer".
     */
    synchronized void addCall(Integer callerId, List<Integer> opponents, boolean isAudio, long connectedAt) {
        Set<Integer> members = new LinkedHashSet<>();
        members.add(callerId);
        members.addAll(opponents);
        String dialogId = "";
        for (QBChatDialog dialog : QBStore.get().getDialogs()) {
            if (new HashSet<>(dialog.getOccupants()).equals(members)) dialogId = dialog.getDialogId();
        }
        long seconds = connectedAt == 0 ? 0 : (System.currentTimeMillis() - connectedAt) / 1000;
        addCallLog(String.valueOf(callerId), login(callerId), login(opponents.get(0)),
                members.stream().map(String::valueOf).collect(Collectors.joining(",")), dialogId, isAudio,
                connectedAt == 0 ? "missedNoAnswer" : "hangup", String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private static String login(Integer qbId) {
        QBUser user = QBStore.get().findUser(qbId);
        return user == null ? "" : user.getLogin();
    }

    /**
     * A private call the backend logged (the calls that the WebRTC stand-in carries come through addCall; the
     * tests seed more): returns the log's id. callState is "missedNoAnswer" for a call not answered.
     */
    public synchronized String addCallLog(String senderID, String senderNo, String receiverNo, String membersID,
                                          String dialogID, boolean isAudio, String callState, String duration) {
        CallLog log = new CallLog();
        log.id = nextId();
        log.senderID = senderID;
        log.senderNo = senderNo;
        log.receiverNo = receiverNo;
        log.sessionID = nextId();
        log.membersID = membersID;
        log.isGroup = "false";
        log.isAudio = String.valueOf(isAudio);
        log.dialogID = dialogID;
        log.groupName = "";
        log.duration = duration;
        log.groupPhoto = "";
        log.callState = callState;
        log.createdAt = now();
        callLogs.add(log);
        return log.id;
    }

    synchronized byte[] getUpload(String fileName) {
        return uploads.get(fileName);
    }

    /** One `api.php` call: the action and its fields from the query, the form or the multipart parts. */
    synchronized Reply api(Map<String, String> params, Map<String, Upload> files) {
        String action = params.get("action");
        if (action == null && params.containsKey("callSid")) {
            return deleteLog(params);
        }
        if (action == null) {
            return new Reply(400, message("action is missing"));
        }
        switch (action) {
            case "GetPosts":
                return getPosts(params);
            case "PostLike":
                return postLike(params);
            case "RemoveData":
                return removeData(params);
            case "AddPost":
                return addPost(params, files);
            case "User_polling_post":
                return pollAnswer(params);
            case "getAllNotifications":
                return getAllNotifications(params);
            case "notification_status_read":
                return notificationsRead(params);
            case "getPostData":
                return getPostData(params);
            case "GetComments":
                return getComments(params);
            case "AddComment":
                return addComment(params);
            case "GetStories":
                return getStories(params);
            case "AddStory":
                return addStory(params, files);
            case "getStoriesData":
                return getStoriesData(params);
            case "getStoryViewers":
                return getStoryViewers(params);
            case "updateReadStatus":
                return updateReadStatus(params);
            case "Search":
                return search(params);
            case "GetBlockList":
                return getBlockList(params);
            case "BlockUnBlockUser":
                return blockUnblock(params);
            case "SubmitNewsReport":
            case "SubmitGroupReport":
                return report(params);
            case "SignUp":
                return signUp(params);
            case "CreateContactList":
                return createContactList(params);
            case "DeleteAccountWithDetails":
                return deleteAccount(params);
            case "updatePhotoUrl":
                return updatePhoto(params, files);
            case "GetCallLog":
                return getCallLog(params);
            case "getUserUnlockStickers":
                return getStickers(params);
            case "UpdateUserUnlockStickers":
                return updateStickers(params);
            case "getUserEKey":
                return getKeys(params);
            case "setUserEKey":
                return setKeys(params);
            case "getOpponentsPubkey":
                return getPublicKeys(params);
            default:
                if (!files.isEmpty()) {
                    return storeFiles(files);
                }
                return new Reply(400, message("unknown action " + action));
        }
    }

    /** CommonPushNotifications.php: the notification pushed to `identity`, kept for getAllNotifications; it reaches no
     *  device (the app makes no such registration): a QuickBlox push event for the user signed in here does. */
    synchronized Reply pushNotification(Map<String, String> params) {
        Notification notification = new Notification();
        notification.id = nextId();
        notification.identity = params.get("identity");
        notification.title = params.get("title");
        notification.message = params.get("message");
        notification.fromNumber = params.get("FromNumber");
        notification.toNumber = params.get("ToNumber");
        notification.flag = params.get("flag");
        notification.postId = params.get("post_id");
        notification.postImageUrl = params.get("postImageUrl");
        notification.comment = params.get("comment");
        User from = userByPhone(notification.fromNumber);
        notification.fromName = from == null ? "" : from.name;
        notification.completeRequest = params.toString();
        notification.createdAt = now();
        notifications.add(notification);
        return success();
    }

    // ---- posts, likes and polls

    private Reply getPosts(Map<String, String> params) {
        String viewer = params.get("user_id");
        List<Post> visible = new ArrayList<>();
        for (Post post : posts.values()) {
            if (!hidden(viewer, post.userId)) visible.add(0, post);
        }
        List<Post> page = page(visible, params.get("PageNo"), params.get("limit"));
        JsonObject body = message(page.isEmpty() ? "No data found" : "success");
        body.addProperty("post_count", visible.size());
        JsonArray details = new JsonArray();
        for (Post post : page) details.add(postJson(post, viewer));
        body.add("post_details", details);
        JsonArray pollDetails = new JsonArray();
        for (Poll poll : polls.values()) pollDetails.add(pollJson(poll, viewer));
        body.add("polling_details", pollDetails);
        return new Reply(200, body);
    }

    private JsonObject postJson(Post post, String viewer) {
        User owner = users.get(post.userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("userId", post.userId);
        json.addProperty("type", post.type);
        json.addProperty("file", post.file);
        json.addProperty("thumbnail", post.thumbnail);
        json.addProperty("caption", post.caption);
        json.addProperty("created", post.created);
        json.addProperty("isLiked", post.likes.contains(viewer) ? "TRUE" : "FALSE");
        json.addProperty("likesCount", String.valueOf(post.likes.size()));
        json.addProperty("commentsCount", String.valueOf(commentsOf(post.id).size()));
        json.addProperty("phoneNumber", owner == null ? "" : owner.phoneNumber);
        json.addProperty("name", owner == null ? "" : owner.name);
        json.addProperty("photoURL", owner == null ? "" : owner.photoURL);
        json.addProperty("quickbloxID", owner == null ? "" : owner.quickbloxID);
        json.addProperty("height", post.height);
        json.addProperty("width", post.width);
        return json;
    }

    private JsonObject pollJson(Poll poll, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("pollingId", poll.id);
        json.addProperty("type", poll.type);
        json.addProperty("question", poll.question);
        json.addProperty("option1", poll.option1);
        json.addProperty("option2", poll.option2);
        json.addProperty("option3", poll.option3);
        json.addProperty("userResponse", poll.answers.containsKey(viewer) ? "true" : "false");
        json.addProperty("createdAt", poll.createdAt);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (String answer : poll.answers.values()) {
            Integer count = tally.get(answer);
            tally.put(answer, count == null ? 1 : count + 1);
        }
        JsonArray given = new JsonArray();
        for (Map.Entry<String, Integer> entry : tally.entrySet()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("answer", entry.getKey());
            answer.addProperty("value", String.valueOf(entry.getValue()));
            given.add(answer);
        }
        json.add("givenans", given);
        return json;
    }

    private Reply postLike(Map<String, String> params) {
        Post post = posts.get(params.get("post_id"));
        if (post == null) return new Reply(200, message("post not found"));
        if ("1".equals(params.get("isLike"))) {
            post.likes.add(params.get("user_id"));
        } else {
            post.likes.remove(params.get("user_id"));
        }
        return success();
    }

    private Reply removeData(Map<String, String> params) {
        if ("posts".equals(params.get("type"))) {
            Post post = posts.get(params.get("id"));
            if (post == null || !post.userId.equals(params.get("login_id"))) {
                return new Reply(200, message("not allowed"));
            }
            removePost(post);
            return success();
        }
        if ("post_comments".equals(params.get("type"))) {
            return removeComment(params);
        }
        if ("stories".equals(params.get("type"))) {
            Story story = stories.get(params.get("id"));
            if (story == null || !story.userId.equals(params.get("login_id"))) {
                return new Reply(200, message("not allowed"));
            }
            stories.remove(story.id);
            uploads.remove(story.file);
            return success();
        }
        return new Reply(400, message("unknown type " + params.get("type")));
    }

    private void removePost(Post post) {
        posts.remove(post.id);
        uploads.remove(post.file);
        if (post.thumbnail != null) uploads.remove(post.thumbnail);
    }

    private Reply addPost(Map<String, String> params, Map<String, Upload> files) {
        Upload file = files.get("file");
        if (!users.containsKey(params.get("user_id"))) return new Reply(200, message("user not found"));
        if (file == null) return new Reply(200, message("file is missing"));
        Post post = new Post();
        post.id = nextId();
        post.userId = params.get("user_id");
        post.type = params.get("type");
        post.caption = params.get("caption");
        post.height = params.get("height");
        post.width = params.get("width");
        post.created = now();
        post.file = store("post" + post.id + "-", file);
        Upload thumbnail = files.get("thumbnail");
        if (thumbnail != null) post.thumbnail = store("post" + post.id + "-thumb-", thumbnail);
        posts.put(post.id, post);
        return success();
    }

    private Reply pollAnswer(Map<String, String> params) {
        Poll poll = polls.get(params.get("question_id"));
        if (poll == null || params.get("user_id") == null || params.get("answer") == null) {
            return new Reply(200, message("poll not found"));
        }
        poll.answers.put(params.get("user_id"), params.get("answer"));
        return success();
    }

    private Reply getPostData(Map<String, String> params) {
        Post post = posts.get(params.get("postID"));
        JsonObject body = message(post == null ? "No data found" : "success");
        JsonArray data = new JsonArray();
        if (post != null) data.add(postJson(post, null));
        body.add("data", data);
        return new Reply(200, body);
    }

    // ---- notifications

    private Reply getAllNotifications(Map<String, String> params) {
        JsonArray data = new JsonArray();
        for (Notification notification : notifications) {
            if (notification.identity != null && notification.identity.equals(params.get("identity"))) {
                data.add(notificationJson(notification));
            }
        }
        JsonObject body = message("success");
        body.add("data", data);
        return new Reply(200, body);
    }

    private JsonObject notificationJson(Notification notification) {
        JsonObject json = new JsonObject();
        json.addProperty("id", notification.id);
        json.addProperty("identity", notification.identity);
        json.addProperty("ToNumber", notification.toNumber);
        json.addProperty("FromNumber", notification.fromNumber);
        json.addProperty("FromName", notification.fromName);
        json.addProperty("title", notification.title);
        json.addProperty("body", notification.message);
        json.addProperty("message", notification.message);
        json.addProperty("flag", notification.flag);
        json.addProperty("post_id", notification.postId);
        json.addProperty("postImageUrl", notification.postImageUrl);
        json.addProperty("comment", notification.comment);
        json.addProperty("completeRequest", notification.completeRequest);
        json.addProperty("status", notification.status);
        json.addProperty("createdAt", notification.createdAt);
        return json;
    }

    private Reply notificationsRead(Map<String, String> params) {
        for (Notification notification : notifications) {
            if (notification.identity != null && notification.identity.equals(params.get("identity"))) {
                notification.status = "1";
            }
        }
        return success();
    }

    // ---- stories

    private Reply getStories(Map<String, String> params) {
        String viewer = params.get("user_id");
        Map<String, Story> latest = new LinkedHashMap<>();
        for (Story story : liveStories()) {
            if (!hidden(viewer, story.userId)) {
                latest.remove(story.userId);
                latest.put(story.userId, story);
            }
        }
        List<Story> newestFirst = new ArrayList<>();
        for (Story story : latest.values()) newestFirst.add(0, story);
        List<Story> page = page(newestFirst, params.get("PageNo"), params.get("limit"));
        JsonObject body = message(page.isEmpty() ? "No data found" : "success");
        body.addProperty("having_my_story", latest.containsKey(viewer) ? 1 : 0);
        JsonArray details = new JsonArray();
        for (Story story : page) {
            User owner = users.get(story.userId);
            JsonObject json = new JsonObject();
            json.addProperty("phoneNumber", owner == null ? "" : owner.phoneNumber);
            json.addProperty("name", owner == null ? "" : owner.name);
            json.addProperty("photoURL", owner == null ? "" : owner.photoURL);
            json.addProperty("userId", story.userId);
            json.addProperty("IsLastStoryRead", story.viewers.containsKey(viewer) ? "1" : "0");
            details.add(json);
        }
        body.add("story_details", details);
        return new Reply(200, body);
    }

    private Reply addStory(Map<String, String> params, Map<String, Upload> files) {
        Upload file = files.get("file");
        if (!users.containsKey(params.get("user_id"))) return new Reply(200, message("user not found"));
        if (file == null) return new Reply(200, message("file is missing"));
        Story story = new Story();
        story.id = nextId();
        story.userId = params.get("user_id");
        story.type = params.get("type");
        story.caption = params.get("caption");
        story.timeDuration = params.get("time_duration");
        long created = System.currentTimeMillis();
        story.created = format(created);
        story.expiresAt = created + STORY_LIFETIME;
        story.expire = format(story.expiresAt);
        story.file = store("story" + story.id + "-", file);
        stories.put(story.id, story);
        return success();
    }

    private Reply getStoriesData(Map<String, String> params) {
        String viewer = params.get("login_id");
        User owner = users.get(params.get("user_id"));
        JsonArray details = new JsonArray();
        for (Story story : liveStories()) {
            if (!story.userId.equals(params.get("user_id")) || hidden(viewer, story.userId)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("id", story.id);
            json.addProperty("userId", story.userId);
            json.addProperty("type", story.type);
            json.addProperty("file", story.file);
            json.addProperty("caption", story.caption);
            json.addProperty("created", story.created);
            json.addProperty("expire", story.expire);
            json.addProperty("isRead", story.viewers.containsKey(viewer) ? "1" : "0");
            json.addProperty("views", String.valueOf(story.viewers.size()));
            json.addProperty("time_duration", story.timeDuration);
            json.addProperty("quickbloxID", owner == null ? "" : owner.quickbloxID);
            details.add(json);
        }
        JsonObject body = message(details.size() == 0 ? "No data found" : "success");
        body.addProperty("stories_count", details.size());
        body.add("story_details", details);
        return new Reply(200, body);
    }

    private Reply getStoryViewers(Map<String, String> params) {
        Story story = stories.get(params.get("storyid"));
        JsonArray viewers = new JsonArray();
        if (story != null) {
            for (Map.Entry<String, String> entry : story.viewers.entrySet()) {
                User viewer = users.get(entry.getKey());
                if (viewer == null) continue;
                JsonObject json = new JsonObject();
                json.addProperty("phoneNumber", viewer.phoneNumber);
                json.addProperty("created", entry.getValue());
                viewers.add(json);
            }
        }
        JsonObject body = message(story == null ? "No data found" : "success");
        body.add("viewer_details", viewers);
        return new Reply(200, body);
    }

    private Reply updateReadStatus(Map<String, String> params) {
        Story story = stories.get(params.get("stories_id"));
        String viewer = params.get("user_id");
        if (story == null || viewer == null) return new Reply(200, message("story not found"));
        if ("1".equals(params.get("status"))) {
            if (!viewer.equals(story.userId) && !story.viewers.containsKey(viewer)) story.viewers.put(viewer, now());
        } else {
            story.viewers.remove(viewer);
        }
        return success();
    }

    private List<Story> liveStories() {
        long now = System.currentTimeMillis();
        Iterator<Story> iterator = stories.values().iterator();
        while (iterator.hasNext()) {
            Story story = iterator.next();
            if (story.expiresAt <= now) {
                uploads.remove(story.file);
                iterator.remove();
            }
        }
        return new ArrayList<>(stories.values());
    }

    // ---- users, blocks, reports and contacts

    private Reply search(Map<String, String> params) {
        String keyword = params.get("keyword") == null ? "" : params.get("keyword").trim().toLowerCase(Locale.ROOT);
        int limit = number(params.get("limit"), Integer.MAX_VALUE);
        JsonArray details = new JsonArray();
        for (User user : users.values()) {
            if (details.size() >= limit) break;
            if (keyword.isEmpty()
                    || (user.name != null && user.name.toLowerCase(Locale.ROOT).contains(keyword))
                    || (user.phoneNumber != null && user.phoneNumber.contains(keyword))) {
                details.add(userJson(user));
            }
        }
        JsonObject body = message(details.size() == 0 ? "No data found" : "success");
        body.add("user_details", details);
        return new Reply(200, body);
    }

    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("phoneNumber", user.phoneNumber);
        json.addProperty("photoURL", user.photoURL);
        json.addProperty("quickbloxID", user.quickbloxID);
        return json;
    }

    private Reply getBlockList(Map<String, String> params) {
        User user = users.get(params.get("login_users_id"));
        JsonArray details = new JsonArray();
        if (user != null) {
            for (String blockedId : user.blocked) {
                User blocked = users.get(blockedId);
                if (blocked != null) details.add(userJson(blocked));
            }
        }
        JsonObject body = message("success");
        body.add("user_details", details);
        return new Reply(200, body);
    }

    private Reply blockUnblock(Map<String, String> params) {
        User user = users.get(params.get("login_users_id"));
        User other = users.get(params.get("other_users_id"));
        if (other == null) other = userByQuickbloxId(params.get("otherQuickBloxID"));
        if (user == null || other == null) return new Reply(200, message("user not found"));
        if (params.get("loginQuickBloxID") != null) user.quickbloxID = params.get("loginQuickBloxID");
        if ("1".equals(params.get("status"))) {
            user.blocked.add(other.id);
        } else {
            user.blocked.remove(other.id);
        }
        return success();
    }

    private Reply report(Map<String, String> params) {
        reports.add(new LinkedHashMap<>(params));
        return success();
    }

    // SignUp (SignUpDetailsActivity): the user of that number, made at the first sign-up and renamed at a later one
    private Reply signUp(Map<String, String> params) {
        String number = params.get("phoneNumber");
        String name = params.get("name");
        if (number == null || number.isEmpty() || name == null || name.isEmpty()) {
            return new Reply(200, message("phoneNumber and name are required"));
        }
        User user = userByPhone(number);
        if (user == null) {
            user = users.get(addUser(number, name, params.get("quickbloxID")));
        } else {
            user.name = name;
            user.quickbloxID = params.get("quickbloxID");
        }
        JsonObject body = message("success");
        body.addProperty("user_id", user.id);
        return new Reply(200, body);
    }

    private Reply createContactList(Map<String, String> params) {
        String number = params.get("UserNumber");
        if (number == null) return new Reply(200, message("error"));
        User user = userByPhone(number);
        if (user == null) {
            user = users.get(addUser(number, params.get(number), null));
        } else if (params.get(number) != null) {
            user.name = params.get(number);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("action") && !entry.getKey().equals("UserNumber") && !entry.getKey().equals(number)) {
                user.contacts.put(entry.getKey(), entry.getValue());
            }
        }
        return success();
    }

    private Reply deleteAccount(Map<String, String> params) {
        User user = users.remove(params.get("user_id"));
        if (user == null) return new Reply(200, message("user not found"));
        for (Post post : new ArrayList<>(posts.values())) {
            if (post.userId.equals(user.id)) removePost(post);
            post.likes.remove(user.id);
        }
        for (Story story : new ArrayList<>(stories.values())) {
            if (story.userId.equals(user.id)) {
                stories.remove(story.id);
                uploads.remove(story.file);
            }
            story.viewers.remove(user.id);
        }
        for (Poll poll : polls.values()) poll.answers.remove(user.id);
        for (User other : users.values()) other.blocked.remove(user.id);
        Iterator<Notification> iterator = notifications.iterator();
        while (iterator.hasNext()) {
            Notification notification = iterator.next();
            if (user.phoneNumber != null
                    && (user.phoneNumber.equals(notification.toNumber) || user.phoneNumber.equals(notification.fromNumber))) {
                iterator.remove();
            }
        }
        if (user.phoneNumber != null) uploads.remove(user.phoneNumber + ".jpeg");
        return success();
    }

    private Reply updatePhoto(Map<String, String> params, Map<String, Upload> files) {
        Upload photo = files.get("photoURL");
        String number = params.get("phoneNumber");
        if (photo == null || number == null) return new Reply(200, message("photo is missing"));
        String name = number + ".jpeg";
        uploads.put(name, photo.bytes);
        User user = userByPhone(number);
        if (user != null) user.photoURL = name;
        JsonObject body = message("success");
        body.addProperty("photoURL", name);
        return new Reply(200, body);
    }

    private Reply storeFiles(Map<String, Upload> files) {
        JsonArray names = new JsonArray();
        for (Upload upload : files.values()) {
            uploads.put(upload.fileName, upload.bytes);
            names.add(upload.fileName);
        }
        JsonObject body = message("success");
        body.add("files", names);
        return new Reply(200, body);
    }

    // ---- call logs, stickers and keys

    private Reply getCallLog(Map<String, String> params) {
        String id = params.get("senderID");
        JsonArray data = new JsonArray();
        for (CallLog log : callLogs) {
            if (id != null && (id.equals(log.senderID) || (log.membersID != null && asList(log.membersID).contains(id)))) {
                JsonObject json = new JsonObject();
                json.addProperty("id", log.id);
                json.addProperty("senderID", log.senderID);
                json.addProperty("senderNo", log.senderNo);
                json.addProperty("receiverNo", log.receiverNo);
                json.addProperty("sessionID", log.sessionID);
                json.addProperty("membersID", log.membersID);
                json.addProperty("isGroup", log.isGroup);
                json.addProperty("isAudio", log.isAudio);
                json.addProperty("dialogID", log.dialogID);
                json.addProperty("GroupName", log.groupName);
                json.addProperty("duration", log.duration);
                json.addProperty("groupPhoto", log.groupPhoto);
                json.addProperty("callState", log.callState);
                json.addProperty("createdAt", log.createdAt);
                data.add(json);
            }
        }
        JsonObject body = message("success");
        body.add("data", data);
        return new Reply(200, body);
    }

    private Reply deleteLog(Map<String, String> params) {
        Iterator<CallLog> iterator = callLogs.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id.equals(params.get("callSid"))) {
                iterator.remove();
                return success();
            }
        }
        return new Reply(200, message("log not found"));
    }

    private Reply getStickers(Map<String, String> params) {
        JsonArray data = new JsonArray();
        Map<String, Set<String>> sections = referrals.get(params.get("phoneNumber"));
        if (sections != null) {
            for (String section : sections.keySet()) {
                JsonObject json = new JsonObject();
                json.addProperty("sticker", section);
                data.add(json);
            }
        }
        JsonObject body = message("success");
        body.add("data", data);
        return new Reply(200, body);
    }

    private Reply updateStickers(Map<String, String> params) {
        String number = params.get("phoneNumber");
        String section = params.get("section");
        if (number == null || section == null) return new Reply(200, message("error"));
        Map<String, Set<String>> sections = referrals.get(number);
        if (sections == null) {
            sections = new LinkedHashMap<>();
            referrals.put(number, sections);
        }
        Set<String> devices = sections.get(section);
        if (devices == null) {
            devices = new HashSet<>();
            sections.put(section, devices);
        }
        devices.add(params.get("UUID"));
        return success();
    }

    private Reply getKeys(Map<String, String> params) {
        User user = users.get(params.get("userId"));
        if (user == null) return new Reply(200, message("user not found"));
        JsonObject keys = new JsonObject();
        keys.addProperty("private_key", user.privateKey);
        keys.addProperty("public_key", user.publicKey);
        JsonArray data = new JsonArray();
        data.add(keys);
        JsonObject body = message("success");
        body.add("data", data);
        return new Reply(200, body);
    }

    private Reply setKeys(Map<String, String> params) {
        User user = users.get(params.get("id"));
        if (user == null || params.get("private_key") == null || params.get("public_key") == null) {
            return new Reply(200, message("error"));
        }
        user.privateKey = params.get("private_key");
        user.publicKey = params.get("public_key");
        return success();
    }

    private Reply getPublicKeys(Map<String, String> params) {
        List<String> ids = asList(params.get("qbids") == null ? "" : params.get("qbids"));
        JsonArray data = new JsonArray();
        for (User user : users.values()) {
            if (user.quickbloxID != null && ids.contains(user.quickbloxID) && !"no".equals(user.publicKey)) {
                JsonObject json = new JsonObject();
                json.addProperty("quickbloxID", user.quickbloxID);
                json.addProperty("phoneNumber", user.phoneNumber);
                json.addProperty("public_key", user.publicKey);
                data.add(json);
            }
        }
        JsonObject body = message("success");
        body.add("data", data);
        return new Reply(200, body);
    }

    // ---- helpers

    private boolean hidden(String viewerId, String ownerId) {
        User viewer = users.get(viewerId);
        User owner = users.get(ownerId);
        return owner == null
                || (viewer != null && (viewer.blocked.contains(ownerId) || owner.blocked.contains(viewerId)));
    }

    private User userByPhone(String phoneNumber) {
        for (User user : users.values()) {
            if (user.phoneNumber != null && user.phoneNumber.equals(phoneNumber)) return user;
        }
        return null;
    }

    private User userByQuickbloxId(String quickbloxID) {
        for (User user : users.values()) {
            if (user.quickbloxID != null && user.quickbloxID.equals(quickbloxID)) return user;
        }
        return null;
    }

    private String store(String prefix, Upload upload) {
        String name = prefix + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, upload.bytes);
        return name;
    }

    private static <T> List<T> page(List<T> items, String pageNo, String limit) {
        int size = number(limit, items.size());
        int from = (number(pageNo, 1) - 1) * size;
        if (size <= 0 || from < 0 || from >= items.size()) return new ArrayList<>();
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static List<String> asList(String commaSeparated) {
        List<String> items = new ArrayList<>();
        for (String item : commaSeparated.split(",")) {
            if (!item.trim().isEmpty()) items.add(item.trim());
        }
        return items;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static JsonObject message(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        return body;
    }

    private static Reply success() {
        return new Reply(200, message("success"));
    }

    // ---- comments on posts: GetComments and AddComment (CommentsActivity), RemoveData type=post_comments
    // (CommentsAdapter: the commenter or the post's owner); a post's commentsCount counts them

    private static class Comment {
        String id, postId, userId, comment, created;
    }

    private final Map<String, List<Comment>> comments = new HashMap<>();

    private List<Comment> commentsOf(String postId) {
        List<Comment> ofPost = comments.get(postId);
        if (ofPost == null) {
            ofPost = new ArrayList<>();
            comments.put(postId, ofPost);
        }
        return ofPost;
    }

    private Reply getComments(Map<String, String> params) {
        JsonObject body = message("success");
        JsonArray data = new JsonArray();
        for (Comment comment : commentsOf(params.get("post_id"))) data.add(commentJson(comment));
        body.add("data", data);
        return new Reply(200, body);
    }

    private Reply addComment(Map<String, String> params) {
        if (!posts.containsKey(params.get("post_id"))) return new Reply(200, message("post not found"));
        if (!users.containsKey(params.get("user_id"))) return new Reply(200, message("user not found"));
        String text = params.get("comment");
        if (text == null || text.trim().isEmpty()) return new Reply(200, message("comment is missing"));
        Comment comment = new Comment();
        comment.id = nextId();
        comment.postId = params.get("post_id");
        comment.userId = params.get("user_id");
        comment.comment = text;
        comment.created = now();
        commentsOf(comment.postId).add(comment);
        JsonObject body = message("success");
        JsonArray data = new JsonArray();
        data.add(commentJson(comment));
        body.add("data", data);
        return new Reply(200, body);
    }

    private Reply removeComment(Map<String, String> params) {
        String loginId = params.get("login_id");
        for (List<Comment> ofPost : comments.values()) {
            for (Iterator<Comment> it = ofPost.iterator(); it.hasNext(); ) {
                Comment comment = it.next();
                if (!comment.id.equals(params.get("id"))) continue;
                Post post = posts.get(comment.postId);
                if (!comment.userId.equals(loginId) && (post == null || !post.userId.equals(loginId))) {
                    return new Reply(200, message("not allowed"));
                }
                it.remove();
                return success();
            }
        }
        return new Reply(200, message("comment not found"));
    }

    private JsonObject commentJson(Comment comment) {
        User user = users.get(comment.userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", comment.id);
        json.addProperty("postId", comment.postId);
        json.addProperty("userId", comment.userId);
        json.addProperty("comment", comment.comment);
        json.addProperty("created", comment.created);
        json.addProperty("userPhoneNumber", user == null ? "" : user.phoneNumber);
        json.addProperty("userName", user == null ? "" : user.name);
        json.addProperty("userPhotoURL", user == null ? "" : user.photoURL);
        return json;
    }
}
