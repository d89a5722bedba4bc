package com.tallevo.helpers;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads a chat attachment to the given path, telling the percentage done and then the file.
// The file is written beside the path first and moved there when complete, so a file at the path is
// always a whole one; when the download fails the listener gets the path's file, which does not exist.
public class DownloadTask extends AsyncTask<String, Integer, File> {

    private static final String TAG = "DownloadTask";
    private final String url;
    private final String path;
    private final Listener listener;

    public interface Listener {
        void onSuccess(File file);

        void onProgress(int progress);
    }

    public DownloadTask(String url, String path, Listener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... params) {
        File file = new File(path);
        File partFile = new File(path + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
            }
            if (!partFile.renameTo(file)) throw new IOException("cannot move the download to " + path);
        } catch (IOException e) {
            Log.e(TAG, "doInBackground: " + e.getMessage());
            partFile.delete();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return file;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (listener != null) listener.onSuccess(file);
    }
}
