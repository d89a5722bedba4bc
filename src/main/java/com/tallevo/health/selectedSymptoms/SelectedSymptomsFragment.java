package com.tallevo.health.selectedSymptoms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevo.R;
import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;
import com.tallevo.health.other.BaseHealthFragment;
import com.tallevo.health.other.SelectedIssues;
import com.tallevo.health.possibleDiagnosis.PossibleDiagnosisLoadingFragment;

/**
 * The symptoms chosen so far: go back to add another, or on to the possible diagnoses.
 */
public class SelectedSymptomsFragment extends BaseHealthFragment {

    public static SelectedSymptomsFragment newInstance() {
        Bundle args = new Bundle();
        SelectedSymptomsFragment fragment = new SelectedSymptomsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selected_symptoms, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lvSymptoms = view.findViewById(R.id.lvSymptoms);
        lvSymptoms.setAdapter(new ArrayAdapter<HealthSymptomSelector>(getContext(), android.R.layout.simple_list_item_1,
                SelectedIssues.getInstance().getSelectedIds()));
        view.findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.tvAddSymptom).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.tvCheckDiagnosis).setOnClickListener(v ->
                executeFragment(PossibleDiagnosisLoadingFragment.newInstance(), PossibleDiagnosisLoadingFragment.class.getSimpleName()));
    }

    @Override
    protected SwipeRefreshLayout getSwipeLayout() {
        return null;
    }
}
