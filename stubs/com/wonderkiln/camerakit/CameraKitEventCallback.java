// Stand-in for CameraKit: the callback a capture answers on (the camera is a device; see CameraView).
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
