package com.tallevo;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Messages.Channels.StoriesBoard.StoriesContract;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Utility.AppUtils;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;
import com.tallevo.standin.BackendStore;
import com.tallevo.standin.DiagnosisServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// What the tests share: a new install against the stand-ins, users signed up and in as the sign-up leaves them,
// waiting for QuickBlox's and Retrofit's answers and for the main looper, Room off the main thread, and the
// device's phone book and media store
public class TestSupport {

    protected TestSupport() {
    }

    // a new install in a new process: QuickBlox and the app's database empty; every host the app names served by the
    // backend stand-in, through the proxy setting it documents; the diagnosis stand-in; and the providers the manifest
    // declares, which the host creates and Robolectric does not (Picasso's gives it its context)
    public static BackendStore useStandIns() throws IOException {
        QBStore.get().reset();
        String port = String.valueOf(BackendServer.start());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File("target/standin/truststore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        System.setProperty("tallevo.diagnosis.url", DiagnosisServer.start());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
        inRoom(() -> {
            TallevoDatabase.getInstance(TallevoApp.get()).clearAllTables();
            return null;
        });
        return BackendServer.store();
    }

    // a user signed up with QuickBlox, his login and password the number, as the sign-up makes them
    public static QBUser signUp(String number, String name) {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword(number);
        user.setFullName(name);
        QBUser created = await(QBUsers.signUp(user)::performAsync);
        created.setPassword(number);
        return created;
    }

    public static QBUser signUp(String number) {
        return signUp(number, number);
    }

    // as the sign-up leaves the user of this phone: signed up with QuickBlox and the backend, and saved where the app
    // reads him
    public static QBUser signedUp(String number, String name) throws IOException {
        QBUser me = signUp(number, name);
        String userId = BackendServer.store().addUser(number, name, String.valueOf(me.getId()));
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("user_id", userId);
        SharedPrefsHelper.getInstance().save("otp_verified_number", number);
        SharedPrefsHelper.getInstance().save("qb_user_full_name", name);
        AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putString("user_id", userId).apply();
        return me;
    }

    // the user of this phone: saved with his number where the app reads them, and signed in to QuickBlox and its chat
    public static void signIn(QBUser user) {
        SharedPrefsHelper.getInstance().saveQbUser(user);
        SharedPrefsHelper.getInstance().save("otp_verified_number", user.getLogin());
        TestSupport.<Void>await(callback -> ChatHelper.getInstance().signIn(user, callback));
    }

    // a user in this phone's Room as a chat with him leaves him: his QuickBlox user, his number and his backend id
    public static void keepContact(QBUser user, String userId) {
        QMUser contact = QMUser.convert(user);
        contact.setPhone(user.getLogin());
        contact.setExternalId(userId);
        inRoom(() -> {
            TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().save(contact);
            return null;
        });
    }

    // the user posts an image story, as the story preview uploads it
    public static void addStory(String userId, String fileName) throws IOException {
        File file = new File(TallevoApp.get().getCacheDir(), fileName);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        assertTrue(RetrofitClient.getRetrofit().create(StoriesContract.Service.class)
                .addStory("AddStory", userId, "image", part, "", "6").execute().isSuccessful());
    }

    public interface Call<T> {
        void send(QBEntityCallback<T> callback);
    }

    // runs a QuickBlox call (the stand-in answers on the main looper) and returns its result
    public static <T> T await(Call<T> call) {
        return resultOf(listener -> call.send(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T value, Bundle bundle) {
                listener.onSuccess(value);
            }

            @Override
            public void onError(QBResponseException e) {
                listener.onError(e.getMessage());
            }
        }));
    }

    public interface Status<T> {
        void send(StatusListener<T> listener);
    }

    // runs a call of the app that answers a StatusListener (the app answers on the main looper), and returns its result
    public static <T> T resultOf(Status<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        call.send(new StatusListener<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
                done.set(true);
            }

            @Override
            public void onError(String message) {
                error.set(message);
                done.set(true);
            }
        });
        waitFor(done::get);
        assertNull(error.get());
        return result.get();
    }

    public interface RetrofitCall {
        void send(RetrofitRequest request);
    }

    // sends one request through the app's RetrofitRequest and returns the answer it hands to its listener
    public static JsonObject answerOf(RetrofitCall send) {
        return resultOf(listener -> send.send(new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject responseObject, String REQUEST_NAME) {
                listener.onSuccess(responseObject);
            }

            @Override
            public void onRetrofitRequestError(String message, String REQUEST_NAME) {
                listener.onError("error: " + message);
            }

            @Override
            public void onRetrofitRequestServerError(String message, String REQUEST_NAME) {
                listener.onError("server error: " + message);
            }
        }, "test")));
    }

    // runs the main looper, its clock too, while the stand-ins, Room and OkHttp answer on their own threads, until the
    // condition holds (15 s at most)
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; toast: " + ShadowToast.getTextOfLatestToast());
            idle();
            sleep(10);
        }
    }

    // runs the main looper's posted work, and what falls due in the next 10 ms
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // lets the screen's background work and delayed posts run for a while
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // Room refuses the main thread
    public static <T> T inRoom(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // the view laid out at this size, as on a screen
    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    // the text of a view in a list's row
    public static String rowText(RecyclerView list, int position, int textId) {
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    // the device's phone book (a name and a number a row), which the app may read
    public static void phoneBook(String... namesAndNumbers) {
        PhoneBook.contacts.clear();
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            PhoneBook.contacts.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(TallevoApp.get()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    // the device's media store: these photos, files on the device, and no videos
    public static void gallery(String... photos) {
        Gallery.photos.clear();
        Gallery.photos.addAll(Arrays.asList(photos));
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    public static class PhoneBook extends DeviceProvider {
        public static final List<String[]> contacts = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection
                    : new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] contact : contacts) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(columns[i]) ? contact[1] : contact[0];
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    public static class Gallery extends DeviceProvider {
        public static final List<String> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < photos.size() && !uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = MediaStore.MediaColumns.DATA.equals(projection[c]) ? photos.get(i) : (Object) i;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    // a provider of the device that only answers queries
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
