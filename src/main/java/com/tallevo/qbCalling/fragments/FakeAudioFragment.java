/*
 * Shows a call screen for the number stored under "callingFrom" in shared prefs. It loads that
 * number's avatar and looks up its display name. The hang-up button leaves the screen through the
 * host activity. It uses the same layout as the real audio call screen but has no call session
 * behind it.
 */
package com.tallevo.qbCalling.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.SharedPrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class FakeAudioFragment extends Fragment {
    private CircleImageView image_caller_avatar;
    private TextView text_caller_name;
    /**
     * Lazily created shared instance: once it exists, getInstance hands back the same fragment
     * object on every call.
     */
    private static FakeAudioFragment instance;

    public static FakeAudioFragment getInstance() {
        if (instance == null) {
            instance = new FakeAudioFragment();
        }

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_audio_convo, container, false);
        text_caller_name = view.findViewById(R.id.text_caller_name);
        image_caller_avatar = view.findViewById(R.id.image_caller_avatar);
        // The same stored number is the key for both the avatar image and the name lookup.
        String number = (String) SharedPrefsHelper.getInstance().get("callingFrom");


        PicassoUtil picassoUtil = new PicassoUtil(getContext());
        picassoUtil.setCallingImage(image_caller_avatar, number);

        // The name appears only when the lookup reports success; until then the label keeps
        // whatever the layout shows.
        Username.setUsername(number, new StatusListener<String>() {
            @Override
            public void onSuccess(String username) {
                text_caller_name.setText(username);
            }
        });

        // Hang-up goes through the activity's back handling rather than ending a session, since
        // this screen has none.
        view.findViewById(R.id.button_hangup_call).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }


}
