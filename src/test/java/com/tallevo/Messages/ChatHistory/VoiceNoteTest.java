package com.tallevo.Messages.ChatHistory;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;
import com.tallevo.quickBlox.QbMessageAdapterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Job 3: a voice note: the microphone records while the chat shows the recording bar, and the note is
// uploaded and sent as an audio attachment with its length.
@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

    @Test
    public void aRecordedVoiceNoteIsSent() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = openChat(PrivateChatActivity.class, dialog);

        chat.findViewById(R.id.iv_mike).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_audio_recording).getVisibility());
        File note = new File(Environment.getExternalStorageDirectory() + "/Tallevo/Sent/" + AudioRecorder.file_name);
        assertTrue(note.getParentFile().isDirectory());
        // the microphone's sound (the device's recorder writes the file)
        byte[] sound = new byte[4096];
        for (int i = 0; i < sound.length; i++) sound[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write(sound);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long seconds = (SystemClock.elapsedRealtime() - ((Chronometer) chat.findViewById(R.id.chronometer)).getBase()) / 1000;
        assertTrue(seconds >= 3);

        chat.findViewById(R.id.rl_tap_to_send_audio).performClick();

        waitFor(() -> history(dialog).size() == 1);
        QBChatMessage sent = history(dialog).get(0);
        QBAttachment attachment = new ArrayList<>(sent.getAttachments()).get(0);
        assertEquals("audio", attachment.getType());
        assertEquals(seconds, attachment.getDuration());
        assertArrayEquals(sound, download(QbMessageAdapterHelper.getInstance(chat, null, dialog).getAttachmentUrl(attachment.getId())));
        assertEquals(View.GONE, chat.findViewById(R.id.rl_audio_recording).getVisibility());
    }

    // a voice note recorded for a minute and a second is sent with its whole length
    @Test
    public void aVoiceNoteOverAMinuteIsSentWithItsWholeLength() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = openChat(PrivateChatActivity.class, dialog);

        chat.findViewById(R.id.iv_mike).performClick();
        File note = new File(Environment.getExternalStorageDirectory() + "/Tallevo/Sent/" + AudioRecorder.file_name);
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write(new byte[4096]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        chat.findViewById(R.id.rl_tap_to_send_audio).performClick();

        waitFor(() -> history(dialog).size() == 1);
        assertEquals(61, new ArrayList<>(history(dialog).get(0).getAttachments()).get(0).getDuration());
    }
}
