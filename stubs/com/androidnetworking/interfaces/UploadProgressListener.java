// Stand-in for Fast Android Networking: hears how much of an upload has been sent.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
