/*
 * Displays a list of diagnoses handed in at creation. newInstance stores the list in the argument
 * bundle under the TAG key; once the view exists and its fields are bound, the same key is read
 * back and wrapped in a PossibleDiaganosisAdapter set on the RecyclerView. Nothing is loaded here:
 * the swipe layout is only handed to the base class, and the back icon defers to the hosting
 * activity.
 */
package com.tallevo.health.possibleDiagnosis;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallevo.R;
import com.tallevo.health.Diagnosis.Model.HealthDiagnosis;
import com.tallevo.health.other.BaseHealthFragment;

import java.util.ArrayList;
import java.util.List;

public class PossibleDiaganosisFragment extends BaseHealthFragment {

    private static final String TAG = "PossibleDiaganosisFragm";
    @BindView(R.id.swlRefresh)
    SwipeRefreshLayout swlRefresh;
    @BindView(R.id.rvList)
    RecyclerView rvList;

    public static PossibleDiaganosisFragment newInstance(List<HealthDiagnosis> healthDiagnosis) {
        Bundle args = new Bundle();
        // The list is cast to ArrayList, so callers must pass an ArrayList whose elements are
        // Parcelable, or this cast fails.
        args.putParcelableArrayList(TAG, (ArrayList<? extends Parcelable>) healthDiagnosis);
        PossibleDiaganosisFragment fragment = new PossibleDiaganosisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_possible_diagnosis, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before the argument read below, because getPossibleDieseasesList
        // uses rvList.
        ButterKnife.bind(this, view);

        // With no arguments, no adapter is set and the list shows nothing.
        if (getArguments() != null) {
            getPossibleDieseasesList(getArguments().getParcelableArrayList(TAG));
        }
    }

    private void getPossibleDieseasesList(List<HealthDiagnosis> healthDiagnoses) {
        PossibleDiaganosisAdapter adapter = new PossibleDiaganosisAdapter(healthDiagnoses);
        rvList.setAdapter(adapter);


    }

    @Override
    protected SwipeRefreshLayout getSwipeLayout() {
        return swlRefresh;
    }

    @OnClick(R.id.ivBack)
    public void onBack() {
        getActivity().onBackPressed();
    }
}
