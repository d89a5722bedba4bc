// Stand-in for the QuickBlox SDK: users and the address book, kept in QBStore.
package com.quickblox.users;

import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBStore;
import com.quickblox.core.server.StorePerformer;
import com.quickblox.messages.services.QBPushManager;
import com.quickblox.users.model.QBAddressBookContact;
import com.quickblox.users.model.QBAddressBookResponse;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QBUsers {

    public static Performer<QBUser> signUp(QBUser user) {
        return new StorePerformer<>(() -> {
            if (user.getLogin() == null || user.getPassword() == null) {
                throw new QBResponseException(422, "login and password are required");
            }
            if (QBStore.get().findUserByLogin(user.getLogin()) != null) {
                throw new QBResponseException(422, "login has already been taken");
            }
            return answer(QBStore.get().addUser(user));
        });
    }

    public static Performer<QBUser> signIn(QBUser user) {
        return new StorePerformer<>(() -> {
            QBUser stored = QBStore.get().findUserByLogin(user.getLogin());
            if (stored == null || !stored.getPassword().equals(user.getPassword())) {
                throw new QBResponseException(401, "Unauthorized");
            }
            QBStore.get().startSession(stored.getId());
            if (QBSettings.getInstance().isAutoSubscribe()) QBPushManager.getInstance().setSubscribed(true);
            return answer(stored);
        });
    }

    public static Performer<Void> signOut() {
        return new StorePerformer<>(() -> {
            QBStore.get().endSession();
            return null;
        });
    }

    // fields left null are not changed
    public static Performer<QBUser> updateUser(QBUser user) {
        return new StorePerformer<>(() -> {
            QBUser stored = QBStore.get().findUser(user.getId());
            if (stored == null) throw new QBResponseException(404, "Entity you are looking for was not found.");
            if (!stored.getId().equals(QBStore.get().currentUserId())) throw new QBResponseException(403, "Forbidden");
            if (user.getLogin() != null) stored.setLogin(user.getLogin());
            if (user.getPassword() != null) stored.setPassword(user.getPassword());
            if (user.getFullName() != null) stored.setFullName(user.getFullName());
            if (user.getExternalId() != null) stored.setExternalId(user.getExternalId());
            return answer(stored);
        });
    }

    public static Performer<QBUser> getUserByLogin(String login) {
        return new StorePerformer<>(() -> {
            QBStore.get().currentUserId();
            QBUser stored = QBStore.get().findUserByLogin(login);
            if (stored == null) throw new QBResponseException(404, "Entity you are looking for was not found.");
            return answer(stored);
        });
    }

    public static Performer<QBUser> getUser(int id) {
        return new StorePerformer<>(() -> {
            QBStore.get().currentUserId();
            QBUser stored = QBStore.get().findUser(id);
            if (stored == null) throw new QBResponseException(404, "Entity you are looking for was not found.");
            return answer(stored);
        });
    }

    // the users of those ids that exist, in the order of the ids
    public static Performer<ArrayList<QBUser>> getUsersByIDs(Collection<Integer> ids) {
        return new StorePerformer<>(() -> {
            QBStore.get().currentUserId();
            ArrayList<QBUser> found = new ArrayList<>();
            for (Integer id : ids) {
                QBUser stored = QBStore.get().findUser(id);
                if (stored != null && !found.contains(stored)) found.add(answer(stored));
            }
            return found;
        });
    }

    // a user deletes his own account, which ends his session and his chat
    public static Performer<Void> deleteUser(int id) {
        return new StorePerformer<>(() -> {
            if (QBStore.get().findUser(id) == null) throw new QBResponseException(404, "Entity you are looking for was not found.");
            if (id != QBStore.get().currentUserId()) throw new QBResponseException(403, "Forbidden");
            QBStore.get().removeUser(id);
            QBStore.get().endSession();
            QBStore.get().disconnectChat();
            return null;
        });
    }

    // force replaces the device's address book; otherwise the contacts are merged by phone
    public static Performer<QBAddressBookResponse> uploadAddressBook(ArrayList<QBAddressBookContact> contacts, String udid, boolean force) {
        return new StorePerformer<>(() -> {
            List<QBAddressBookContact> book = QBStore.get().getAddressBook(QBStore.get().currentUserId(), udid);
            if (force) book.clear();
            int created = 0;
            for (QBAddressBookContact contact : contacts) {
                QBAddressBookContact known = null;
                for (QBAddressBookContact old : book) {
                    if (digits(old.getPhone()).equals(digits(contact.getPhone()))) known = old;
                }
                if (known == null) {
                    book.add(QBStore.copy(contact));
                    created++;
                } else {
                    known.setName(contact.getName());
                }
            }
            return new QBAddressBookResponse(created);
        });
    }

    // the registered users (other than the caller) whose login is a number of the device's address book
    public static Performer<ArrayList<QBUser>> getRegisteredUsersFromAddressBook(String udid, boolean compact) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            Set<String> numbers = new HashSet<>();
            for (QBAddressBookContact contact : QBStore.get().getAddressBook(me, udid)) {
                if (!digits(contact.getPhone()).isEmpty()) numbers.add(digits(contact.getPhone()));
            }
            ArrayList<QBUser> found = new ArrayList<>();
            for (QBUser user : QBStore.get().getUsers()) {
                if (!user.getId().equals(me) && numbers.contains(digits(user.getLogin()))) {
                    QBUser answer = answer(user);
                    if (compact) {
                        answer = new QBUser(user.getId());
                        answer.setLogin(user.getLogin());
                    }
                    found.add(answer);
                }
            }
            return found;
        });
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    // the server never hands out a password
    private static QBUser answer(QBUser stored) {
        QBUser user = QBStore.copy(stored);
        user.setPassword(null);
        return user;
    }
}
