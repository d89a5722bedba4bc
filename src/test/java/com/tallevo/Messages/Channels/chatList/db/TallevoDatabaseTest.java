package com.tallevo.Messages.Channels.chatList.db;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.qb_msgs.GroupUserModel;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TallevoDatabaseTest {

    private Application app;
    private TallevoDatabase db;

    // TallevoDatabase is a process-wide singleton, so the rules run in one test, each on emptied tables
    @Test
    public void theRulesTheListsRestOn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = TallevoDatabase.getInstance(app);

        clearAllTables();
        dialogsAreListedWithUnreadCountsAndLastMessages();
        clearAllTables();
        aDialogsMessagesAreSavedReadBackAndDeleted();
        clearAllTables();
        aNumbersNameIsFoundInThePhonebook();
        clearAllTables();
        usersAreFoundByIds();
        clearAllTablesLeavesNothing();
    }

    private void clearAllTables() throws Exception {
        inRoom(() -> {
            db.clearAllTables();
            return null;
        });
    }

    private void dialogsAreListedWithUnreadCountsAndLastMessages() throws Exception {
        inRoom(() -> {
            db.qbDialogDao().saveAll(Arrays.asList(dialog("d1", 1, 3, "hello", 100L), dialog("d2", 0, 0, "group hi", 200L)));
            return null;
        });

        List<QBDialog> dialogs = valueOf(db.qbDialogDao().findAll());
        assertEquals(2, dialogs.size());
        QBDialog d1 = dialogs.get(0).getDialogId().equals("d1") ? dialogs.get(0) : dialogs.get(1);
        assertEquals(Integer.valueOf(3), d1.getUnreadMessageCount());
        assertEquals("hello", d1.getLastMsg());
        assertEquals(100L, d1.getLastMsgTime());
        assertEquals("[1,2]", d1.getOccupants());

        QBDialog read = inRoom(() -> {
            db.qbDialogDao().setUnreadCountAndUpdateTime("d1");
            return db.qbDialogDao().findDialogById("d1");
        });
        assertEquals(Integer.valueOf(0), read.getUnreadMessageCount());

        assertNull(inRoom(() -> {
            db.qbDialogDao().deleteById("d2");
            return db.qbDialogDao().findDialogById("d2");
        }));
    }

    private void aDialogsMessagesAreSavedReadBackAndDeleted() throws Exception {
        QBChatMessage text = message("hi there", 10L);
        QBChatMessage photo = message("", 20L);
        QBAttachment attachment = new QBAttachment("image");
        attachment.setId("blob-1");
        photo.addAttachment(attachment);
        photo.setProperty("msg_status", "1");

        List<QBChatMessage> back = inRoom(() -> {
            db.getChatMsgDao().saveAll(ChatMessages.convertListQBChatMessageToLocal(Arrays.asList(text, photo), "d1"));
            return ChatMessages.convertListLocalToQBChatMessage(db.getChatMsgDao().getAllMsgWithDialogId("d1"));
        });
        assertEquals(2, back.size());
        QBChatMessage photoBack = back.get(0);   // newest first
        assertEquals(photo.getId(), photoBack.getId());
        assertEquals("d1", photoBack.getDialogId());
        assertEquals(Integer.valueOf(7), photoBack.getSenderId());
        assertEquals("1", photoBack.getProperty("msg_status"));
        assertEquals("blob-1", photoBack.getAttachments().iterator().next().getId());
        assertEquals("hi there", back.get(1).getBody());

        assertEquals(1, (int) inRoom(() -> {
            db.getChatMsgDao().deleteMsgById(text.getId());
            return db.getChatMsgDao().getMessagesCount("d1");
        }));
        assertEquals(0, (int) inRoom(() -> {
            db.getChatMsgDao().deleteAllMsgByDialogId("d1");
            return db.getChatMsgDao().getMessagesCount("d1");
        }));
    }

    private void aNumbersNameIsFoundInThePhonebook() throws Exception {
        String name = inRoom(() -> {
            db.phonebookDao().save(new Phonebook("Ali", "93700111222"));
            db.phonebookDao().save(new Phonebook("Ali Khan", "93700111222"));
            return db.phonebookDao().getNameByNumber(
                    new SimpleSQLiteQuery("SELECT name FROM Phonebook WHERE number = '93700111222' "));
        });
        assertEquals("Ali Khan", name);
        assertEquals(1, (int) inRoom(() -> db.phonebookDao().getCount()));
    }

    private void usersAreFoundByIds() throws Exception {
        List<QBUser> qbUsers = Arrays.asList(user(11, "93700000011", "Zarmina"), user(12, "93700000012", "Omar"),
                user(13, "93700000013", "Laila"));
        List<QMUser> found = inRoom(() -> {
            db.qmUserDao().saveAll(QMUser.convertList(qbUsers));
            db.phonebookDao().save(new Phonebook("Omar from work", "93700000012"));
            return db.qmUserDao().findUserByIds(new SimpleSQLiteQuery(
                    String.format(app.getString(R.string.query_get_users_by_id), "11, 12")));
        });
        assertEquals(2, found.size());
        assertEquals("93700000011", inRoom(() -> db.qmUserDao().findPhoneNumberById(11)));
        assertEquals("Laila", inRoom(() -> db.qmUserDao().findUserById(13)).getFullName());
        assertEquals("93700000013", QMUser.convertQM_to_QB(inRoom(() -> db.qmUserDao().findUserById(13))).getLogin());

        List<GroupUserModel> members = inRoom(() -> db.qmUserDao().findNameNumberFromQMUserAndPhonebookByIds(
                new SimpleSQLiteQuery(String.format(app.getString(R.string.query_find_user_from_qmuser_and_phonebook_by_ids), "12"))));
        assertEquals(1, members.size());
        assertEquals(Integer.valueOf(12), members.get(0).getId());
        assertEquals("93700000012", members.get(0).getNumber());
        assertEquals("Omar from work", members.get(0).getName());
    }

    private void clearAllTablesLeavesNothing() throws Exception {
        int left = inRoom(() -> {
            db.qbDialogDao().save(dialog("d1", 1, 1, "x", 1L));
            db.getChatMsgDao().save(ChatMessages.convertQBChatMessageToLocal(message("x", 1L)));
            db.phonebookDao().save(new Phonebook("A", "1"));
            db.qmUserDao().save(QMUser.convert(user(1, "1", "A")));
            db.clearAllTables();
            return db.phonebookDao().getCount() + db.qmUserDao().getCount() + db.getChatMsgDao().getMessagesCount("d1")
                    + db.qmUserDao().getAllUsers().size() + (db.qbDialogDao().findDialogById("d1") == null ? 0 : 1);
        });
        assertEquals(0, left);
    }

    private static QBDialog dialog(String id, int type, int unread, String lastMsg, long lastMsgTime) {
        QBDialog dialog = new QBDialog();
        dialog.setDialogId(id);
        dialog.setType(type);
        dialog.setTitle("title " + id);
        dialog.setOccupants("[1,2]");
        dialog.setUnreadMessageCount(unread);
        dialog.setLastMsg(lastMsg);
        dialog.setLastMsgTime(lastMsgTime);
        return dialog;
    }

    private static QBChatMessage message(String body, long dateSent) {
        QBChatMessage message = new QBChatMessage();
        message.setDialogId("d1");
        message.setBody(body);
        message.setSenderId(7);
        message.setDateSent(dateSent);
        return message;
    }

    private static QBUser user(int id, String login, String fullName) {
        QBUser user = new QBUser(id);
        user.setLogin(login);
        user.setFullName(fullName);
        return user;
    }

    // a LiveData query is computed on Room's own executor and delivered on the main looper
    private <T> T valueOf(LiveData<T> liveData) throws InterruptedException {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        liveData.observeForever(observer);
        waitFor(() -> !values.isEmpty());
        liveData.removeObserver(observer);
        return values.get(0);
    }
}
