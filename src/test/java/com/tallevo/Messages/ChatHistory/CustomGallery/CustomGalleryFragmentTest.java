package com.tallevo.Messages.ChatHistory.CustomGallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.QBStore;
import com.tallevo.Messages.AttachTestSupport;
import com.tallevo.Messages.chatViews.LeftSideImage;
import com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview.ChatMediaPreviewFragment;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

// Job 2: from the chat's gallery, a photo of the device is picked, given a caption in ChatMediaPreviewFragment,
// and sent as an image attachment with that caption; both screens then close.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomGalleryFragmentTest {

    @After
    public void closeChat() {
        closeChats();
    }

    @Test
    public void aPickedPhotoIsSentWithItsCaption() throws Exception {
        signUpBoth();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery(photo.getAbsolutePath());
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = openChat(PrivateChatActivity.class, dialog);

        chat.findViewById(R.id.tv_album).performClick();
        Fragment gallery = shownFragment(chat, CustomGalleryFragment.class);
        assertNotNull(gallery);
        RecyclerView grid = gallery.getView().findViewById(R.id.rv_gallery);
        layOut(grid, 1080, 1920);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        gallery.getView().findViewById(R.id.tv_gallery_next).performClick();

        Fragment preview = shownFragment(chat, ChatMediaPreviewFragment.class);
        assertNotNull(preview);
        ((EditText) preview.getView().findViewById(R.id.etCaption)).setText("Sunset at the lake");
        preview.getView().findViewById(R.id.tvSend).performClick();

        waitFor(() -> history(dialog).size() == 1);
        QBChatMessage sent = history(dialog).get(0);
        assertEquals("Sunset at the lake", sent.getBody());
        QBAttachment attachment = new ArrayList<>(sent.getAttachments()).get(0);
        assertEquals("image", attachment.getType());
        assertNotNull(attachment.getId());
        assertNull(shownFragment(chat, CustomGalleryFragment.class));
        assertNull(shownFragment(chat, ChatMediaPreviewFragment.class));
    }

    // A photo of my friend's that has no file shows the no-image picture, which opens full screen on a tap as a
    // photo does: the chat takes the bitmap of what its bubble shows
    @Test
    public void aPhotoWithoutItsFileOpensItsNoImagePicture() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        QBChatMessage photo = new QBChatMessage();
        photo.setSenderId(friend.getId());
        photo.setSaveToHistory(true);
        photo.setMarkable(true);
        photo.addAttachment(new QBAttachment("image"));
        AttachTestSupport.<Void>await(callback -> QBStore.copy(dialog).sendMessage(photo, callback));
        PrivateChatActivity chat = openChat(PrivateChatActivity.class, dialog);

        waitFor(() -> holder(chat, 0) instanceof LeftSideImage);
        ImageView shown = holder(chat, 0).itemView.findViewById(R.id.iv_image_imageview);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        holder(chat, 0).itemView.findViewById(R.id.ll_chat_image).performClick();
        idleFor(300);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_expand_image).getVisibility());
    }
}
