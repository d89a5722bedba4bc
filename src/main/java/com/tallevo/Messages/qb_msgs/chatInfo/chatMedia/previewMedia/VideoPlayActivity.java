package com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.R;

// plays a chat video, a local file or (playOnline) a URL, in VideoPreviewFragment; closes when the fragment leaves
public class VideoPlayActivity extends AppCompatActivity {

    private static final String FILE_PATH = "file_path";
    private static final String PLAY_ONLINE = "play_online";

    public static void startActivity(Context context, String path, boolean playOnline) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(FILE_PATH, path);
        intent.putExtra(PLAY_ONLINE, playOnline);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        String path = getIntent().getStringExtra(FILE_PATH);
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }

        // VideoPreviewFragment pops itself when the video ends or its file is missing
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) finish();
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_video_play,
                            VideoPreviewFragment.newInstance(path, getIntent().getBooleanExtra(PLAY_ONLINE, false)),
                            VideoPreviewFragment.class.getName())
                    .addToBackStack(VideoPreviewFragment.class.getName())
                    .commit();
        }
    }
}
