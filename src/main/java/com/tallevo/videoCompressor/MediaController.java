package com.tallevo.videoCompressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.tallevo.TallevoApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

// Makes the MP4 that is sent for a recorded or picked video; the result is cacheFiles.
// The samples are copied into a new MP4 with the platform's MediaExtractor and MediaMuxer (the tracks
// are written again, not encoded again: which encoders there are depends on the device). Where the
// platform cannot read the file's tracks, the file itself is copied to cacheFiles, so it is sent as it is.
public class MediaController {

    private static final String TAG = "MediaController";
    public File cacheFiles;

    public static MediaController newInstance() {
        return new MediaController();
    }

    public boolean convertVideo(String sourcePath) {
        File source = new File(sourcePath);
        if (!source.exists()) return false;
        cacheFiles = new File(TallevoApp.get().getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            remux(sourcePath, cacheFiles.getPath());
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "convertVideo: cannot write the tracks again, copying the file: " + e.getMessage());
        }
        try {
            copy(source, cacheFiles);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "convertVideo: " + e.getMessage());
            return false;
        }
    }

    private void remux(String sourcePath, String outputPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(sourcePath);
            int trackCount = extractor.getTrackCount();
            if (trackCount == 0) throw new IOException("no tracks in " + sourcePath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outputTracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                outputTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, extractor.getSampleTime(), flags);
                muxer.writeSampleData(outputTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }

    private void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
