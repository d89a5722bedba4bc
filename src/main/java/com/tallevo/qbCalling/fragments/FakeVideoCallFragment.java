package com.tallevo.qbCalling.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallevo.R;
import com.tallevo.helpers.Utils;

// the ringing screen of a video call: the audio one with the camera button shown
public class FakeVideoCallFragment extends FakeAudioFragment {
    private static FakeVideoCallFragment instance;

    public static FakeVideoCallFragment getInstance() {
        if (instance == null) {
            instance = new FakeVideoCallFragment();
        }

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Utils.viewVisible(view.findViewById(R.id.toggle_camera));
        return view;
    }
}
