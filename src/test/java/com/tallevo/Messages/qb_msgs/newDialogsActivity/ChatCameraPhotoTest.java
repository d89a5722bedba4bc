package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.R;
import com.tallevo.quickBlox.QbMessageAdapterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// Job 1: a photo from the camera, in a private chat: compressed, uploaded to QuickBlox, and sent as an image
// attachment whose file downloads again from the address the chat bubbles use.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatCameraPhotoTest {

    @Test
    public void aCameraPhotoIsSentAsAnAttachmentThatDownloadsAgain() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = openChat(PrivateChatActivity.class, dialog);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        chat.findViewById(R.id.tv_camera).performClick();
        idleFor(300);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.camera_picker).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // the camera writes its photo where the chat asked it to
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        writePhoto(photo);
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);

        waitFor(() -> history(dialog).size() == 1);
        QBChatMessage sent = history(dialog).get(0);
        QBAttachment attachment = new ArrayList<>(sent.getAttachments()).get(0);
        assertEquals("image", attachment.getType());
        assertEquals("Image attachment", sent.getBody());
        File uploaded = new File((String) sent.getProperty("qb_attachment_local_file_path"));
        byte[] downloaded = download(QbMessageAdapterHelper.getInstance(chat, null, dialog).getAttachmentUrl(attachment.getId()));
        assertArrayEquals(Files.readAllBytes(uploaded.toPath()), downloaded);
        assertNotNull(BitmapFactory.decodeByteArray(downloaded, 0, downloaded.length));
    }

    private static void writePhoto(File file) throws Exception {
        int[] pixels = new int[1600 * 1200];
        Random random = new Random(3);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
