/*
 * Shows an animated loader while diagnoses for the currently selected symptoms are fetched off the
 * main thread, then replaces itself with PossibleDiaganosisFragment holding the results.
 * onViewCreated starts the work on backGround: it collects IDs from the SelectedIssues singleton,
 * calls DiagnosisClient, and posts the navigation back through mainExecutor. Back navigation skips
 * this screen by popping two back stack entries at once.
 */
package com.tallevo.health.possibleDiagnosis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.tallevo.R;
import com.tallevo.health.Diagnosis.Client.DiagnosisClient;
import com.tallevo.health.Diagnosis.Model.HealthDiagnosis;
import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;
import com.tallevo.health.other.BaseHealthFragment;
import com.tallevo.health.other.SelectedIssues;

import java.util.ArrayList;
import java.util.List;

public class PossibleDiagnosisLoadingFragment extends BaseHealthFragment {

    public static PossibleDiagnosisLoadingFragment newInstance() {
        Bundle args = new Bundle();
        PossibleDiagnosisLoadingFragment fragment = new PossibleDiagnosisLoadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diagnosis_loading_frgament, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.ivGif);
        Glide.with(this).asGif().load(R.raw.loader).into(imageView);
        // The ID collection and the loadDiagnosis call run on backGround so the UI thread is not
        // held during the load.
        backGround.execute(() -> {
            List<Integer> selectedIssuse = new ArrayList<>();
            for (HealthSymptomSelector healthSymptomSelector : SelectedIssues.getInstance().getSelectedIds()) {
                selectedIssuse.add(healthSymptomSelector.ID);
            }
            List<HealthDiagnosis> healthDiagnoses = DiagnosisClient.getInstance().loadDiagnosis(selectedIssuse);
            mainExecutor.execute(() -> {
                // Results can arrive after the user has left. If the fragment is no longer
                // visible, they are dropped and no navigation happens.
                if (!isVisible()) {
                    return;
                }
                executeFragment(PossibleDiaganosisFragment.newInstance(healthDiagnoses), PossibleDiaganosisFragment.class.getSimpleName());
            });
        });
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // Picks the second-newest entry; POP_BACK_STACK_INCLUSIVE then removes it and everything
        // above it. With entries [A, B, C], index 1 (B) is chosen and both B and C are popped. At
        // least two entries must exist.
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2);
        fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected SwipeRefreshLayout getSwipeLayout() {
        // This screen has no pull-to-refresh layout, so the base class receives null.
        return null;
    }
}
