package com.tallevo.qbCalling.fragments.others;

import com.tallevo.qbCalling.activities.CallActivity;

// what a call fragment asks of the call screen that hosts it
public interface ConversationFragmentCallbackListener {

    void addCurrentCallStateCallback(CallActivity.CurrentCallStateCallback currentCallStateCallback);

    void removeCurrentCallStateCallback(CallActivity.CurrentCallStateCallback currentCallStateCallback);

    void addOnChangeAudioDeviceCallback(CallActivity.OnChangeAudioDevice onChangeAudioDevice);

    void removeOnChangeAudioDeviceCallback(CallActivity.OnChangeAudioDevice onChangeAudioDevice);

    void addOnGetCallTiming(CallActivity.GetCallTiming getCallTiming);

    void removeGetCallTiming(CallActivity.GetCallTiming getCallTiming);

    void onHangUpCurrentSession();

    void onSpeakersClick(boolean isSpeakerOn);

    void onMicClick(boolean isMicOff);
}
