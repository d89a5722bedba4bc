package com.tallevo.Messages.qb_msgs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tallevo.R;

// shows a fragment over the chat screen (its rl_root), on the back stack, as GroupChatInfoFragment opens its editor
public class FragmentHelper {

    public FragmentHelper(Context context, Fragment fragment) {
        String tag = fragment.getClass().getName();
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .addToBackStack(tag)
                .add(R.id.rl_root, fragment, tag)
                .commit();
    }
}
