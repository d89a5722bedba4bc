// Stand-in for the QuickBlox SDK: the progress of a file upload, in percent.
package com.quickblox.core;

public interface QBProgressCallback {

    void onProgressUpdate(int progress);
}
