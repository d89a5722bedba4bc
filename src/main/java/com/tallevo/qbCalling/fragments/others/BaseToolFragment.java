package com.tallevo.qbCalling.fragments.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tallevo.helpers.picassso.PicassoUtil;

// a call fragment: its view is the layout the subclass names
public abstract class BaseToolFragment extends Fragment {
    protected PicassoUtil picassoUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        picassoUtil = new PicassoUtil(getActivity());
        return inflater.inflate(getFragmentLayout(), container, false);
    }

    protected abstract int getFragmentLayout();
}
