/*
 * Reads camera details through the legacy android.hardware.Camera API and tells whether a given
 * camera index faces the user.
 */
package com.tallevo.qbCalling.utils;

import android.hardware.Camera;
import android.util.Log;

public class CameraUtils {
    private static final String TAG = CameraUtils.class.getSimpleName();

    public static Camera.CameraInfo getCameraInfo(int cameraDeviceNum) {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // A failing lookup, such as an index beyond the device's camera count, throws here.
            // The failure is logged and null is returned instead.
            Camera.getCameraInfo(cameraDeviceNum, cameraInfo);
            return cameraInfo;
        } catch (Exception e) {
            Log.e(TAG, "getCameraInfo failed on device " + cameraDeviceNum);
        }
        return null;
    }

    public static boolean isCameraFront(int cameraDeviceNum) {
        final Camera.CameraInfo cameraInfo = getCameraInfo(cameraDeviceNum);
        // A null result from a failed lookup counts as not front-facing.
        return cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
