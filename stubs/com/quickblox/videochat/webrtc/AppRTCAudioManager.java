// Stand-in for the QuickBlox SDK: the audio outputs a call can use (no audio is played here).
package com.quickblox.videochat.webrtc;

public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        EARPIECE
    }
}
