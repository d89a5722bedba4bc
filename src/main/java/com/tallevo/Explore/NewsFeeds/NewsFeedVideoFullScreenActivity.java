package com.tallevo.Explore.NewsFeeds;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.R;
import com.tallevo.quickBlox.helpers.Toaster;

public class NewsFeedVideoFullScreenActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {
    String video_url;
    VideoView iv_story_video;
    ProgressBar video_spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed_video_full_screen);
        video_url= getIntent().getStringExtra("video_url");
        iv_story_video = findViewById(R.id.iv_story_video);
        video_spinner = findViewById(R.id.video_spinner);

        video_spinner.setVisibility(View.VISIBLE);

        iv_story_video.setOnPreparedListener(this);
        Uri uri = Uri.parse("http://media.example/app/uploads/" + video_url);
        iv_story_video.setVideoURI(uri);
        iv_story_video.start();
        iv_story_video.setOnPreparedListener(mediaPlayer -> {

            video_spinner.setVisibility(View.INVISIBLE);

        });
        iv_story_video.setOnErrorListener((mediaPlayer, i, i1) -> {
            Log.d("video", "setOnErrorListener ");
            video_spinner.setVisibility(View.INVISIBLE);
            Toaster.shortToast(R.string.err_something_went_wrong);
            return true;
        });

        // loop the video from one second in once it finishes
        iv_story_video.setOnCompletionListener(mp -> {
            iv_story_video.setVideoURI(uri);
            iv_story_video.start();
            iv_story_video.seekTo(1000);
        });

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }
}
