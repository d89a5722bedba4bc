/*
 * Plays one video inside a fragment, streamed from a URL or read from a local file, using
 * ExoPlayer. onCreateView reads the path and mode from the arguments and restores any saved
 * window, position and fullscreen flag. Each onResume rebuilds the player view, the fullscreen
 * dialog and button, and the media source, then creates a fresh player that seeks to the stored
 * position. onPause records the position, releases the player and clears the view reference, so
 * the next onResume starts over. A listener toggles the progress bar and leaves the screen when
 * playback ends.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tallevo.R;
import com.tallevo.helpers.CustomExoPlayerListener;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.File;
import java.io.FileInputStream;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class VideoPreviewFragment extends Fragment {

    private static final String TAG = "VideoPreviewFragment";
    private static final String FILE_PATH = "file_path";
    private static final String PLAY_ONLINE = "play_online";
    /**
     * Declared but never assigned or read in this class.
     */
    private static VideoPreviewFragment instance;
    private ProgressBar progress_bar;
    private String path;
    /**
     * Built from the same path in both modes, but only checked and read when playOnline is false.
     */
    private File playFile;
    /**
     * Kept from onCreateView so onResume and closeFullscreenDialog can look up child views later.
     */
    private View view;
    private Context context;
    private SimpleExoPlayerView mExoPlayerView;
    private MediaSource mVideoSource;
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    private final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    private Dialog mFullScreenDialog;
    private ImageView mFullScreenIcon;
    private FrameLayout mFullScreenButton;
    /**
     * Starts at 0 rather than C.INDEX_UNSET, so the first playback also seeks, to window 0 at
     * position 0.
     */
    private int mResumeWindow;
    private long mResumePosition;
    private boolean mExoPlayerFullscreen = false;
    private boolean playOnline;
    /**
     * Tracks which orientation the fullscreen button last requested; onResume resets it to FALSE
     * because onPause forces portrait.
     */
    private boolean isLandScape = FALSE;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Use this instead of the constructor so the path and mode survive fragment recreation through
     * the arguments bundle.
     */
    public static VideoPreviewFragment newInstance(String filePath, boolean play_online) {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        args.putBoolean(PLAY_ONLINE, play_online);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_preview_video, container, false);

        Bundle arguments = getArguments();
        if (arguments == null) {
            getActivity().onBackPressed();
        }

        progress_bar = view.findViewById(R.id.progress_bar);

        path = arguments.getString(FILE_PATH);
        playFile = new File(path);
        playOnline = arguments.getBoolean(PLAY_ONLINE);
        // A missing local file is reported here; onResume then skips its own toast for this case
        // and still leaves the screen.
        if (!playOnline) {
            if (!playFile.exists()) {
                Toaster.shortToast(R.string.file_not_exists);
                onBackPressed();
            }
        }
        // These values were written by onSaveInstanceState from what onPause captured, so playback
        // resumes where it stopped.
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }
        return view;
    }

    private void onBackPressed() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void initExoPlayer() {
        TrackSelector mTrackSelector = new DefaultTrackSelector();
        LoadControl mLoadControl = new DefaultLoadControl();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, mTrackSelector, mLoadControl);
        mExoPlayerView.setPlayer(player);
        // The seek is queued before prepare, so the player starts loading at the stored window and
        // position.
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            mExoPlayerView.getPlayer().seekTo(mResumeWindow, mResumePosition);
        }
        player.setPlayWhenReady(true);
        player.addListener(new ExoPlayerListener());
        player.prepare(mVideoSource);
    }

    @Override
    public void onResume() {
        super.onResume();
        isLandScape = FALSE;
        // mExoPlayerView is null on the first resume and after every onPause, so the view, the
        // dialog and the source are rebuilt each time.
        if (mExoPlayerView == null) {
            mExoPlayerView = view.findViewById(R.id.exoplayer);
            mExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            initFullscreenDialog();
            initFullscreenButton();

            try {
                if (playOnline) {
                    String videoURL = path;
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                            Util.getUserAgent(context, getString(R.string.app_name)), bandwidthMeter);
                    mVideoSource = new ExtractorMediaSource.Factory(dataSourceFactory).
                            createMediaSource(Uri.parse(videoURL));
                } else {
                    // The whole file is read into a buffer sized to its length, only to confirm
                    // that bytes can be read. A zero-length file reads 0 bytes and gets no source.
                    FileInputStream fis = new FileInputStream(playFile);
                    byte[] data = new byte[(int) playFile.length()];
                    Log.i(TAG, "Data before read: " + data.length);
                    int bytesRead = fis.read(data);
                    Log.i(TAG, "Bytes read: " + bytesRead);
                    if (bytesRead > 0) {
                        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                                Util.getUserAgent(context, getString(R.string.app_name)), bandwidthMeter);
                        mVideoSource = new ExtractorMediaSource.Factory(dataSourceFactory).
                                createMediaSource(Uri.parse(playFile.getPath()));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (mVideoSource == null) {
            // No toast for a missing local file, since onCreateView already showed one.
            if (playOnline || playFile.exists()) Toaster.shortToast(R.string.file_not_exists);
            onBackPressed();
            return;
        }
        initExoPlayer();

        // Only a restored fullscreen flag gets here. The view is detached from its parent first,
        // because a view can have just one parent.
        if (mExoPlayerFullscreen) {
            ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
            mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_fullscreen_skrink));
            mFullScreenDialog.show();
        }
    }

    private void initFullscreenButton() {
        PlaybackControlView controlView = mExoPlayerView.findViewById(R.id.exo_controller);
        mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        // The button only switches the requested activity orientation. It does not move the player
        // into the dialog.
        mFullScreenButton.setOnClickListener(v -> {
            if (!isLandScape) {
                isLandScape = TRUE;
                setOrientation(SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                isLandScape = FALSE;
                setOrientation(SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    private void setOrientation(int orientation) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(orientation);
        }
    }

    private void initFullscreenDialog() {
        // Back in the dialog first moves the player view back into the layout while fullscreen,
        // then runs the default back handling that dismisses the dialog.
        mFullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen) closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    private void closeFullscreenDialog() {
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
        ((FrameLayout) view.findViewById(R.id.main_media_frame)).addView(mExoPlayerView);
        mExoPlayerFullscreen = FALSE;
        mFullScreenDialog.dismiss();
        mFullScreenIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_fullscreen_expand));
    }

    /**
     * Runs from onPause and on STATE_ENDED. If both happen, the second call finds mExoPlayerView
     * null and only resets the orientation.
     */
    private void actionBeforeDestroyingView() {
        if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null) {
            mResumeWindow = mExoPlayerView.getPlayer().getCurrentWindowIndex();
            // Clamped so a negative content position is never stored and later used for seekTo.
            mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());
            mExoPlayerView.getPlayer().release();
        }
        mExoPlayerView = null;
        setOrientation(SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        // Saves what onPause last captured, not the live player state.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        actionBeforeDestroyingView();
    }

    private class ExoPlayerListener extends CustomExoPlayerListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);

            // Events arrive only while playback is requested. STATE_IDLE, and paused states, leave
            // the progress bar as it is.
            if (playWhenReady) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Utils.viewVisible(progress_bar);
                        break;
                    case Player.STATE_READY:
                        Utils.viewGone(progress_bar);
                        break;
                    case Player.STATE_ENDED:
                        // Releasing first stores the final position before the fragment is popped.
                        actionBeforeDestroyingView();
                        onBackPressed();
                        break;
                }
            }
        }
    }
}
