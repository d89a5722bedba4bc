package com.tallevo.health;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tallevo.R;
import com.tallevo.health.other.symptoms.HealthData;
import com.tallevo.health.possibleDiagnosis.PossibleDiaganosisFragment;
import com.tallevo.health.possibleDiagnosis.PossibleDiagnosisLoadingFragment;
import com.tallevo.health.whoVisit.WhoVisitFragment;
import com.tallevo.qbCalling.utils.FragmentExecuotr;

/**
 * The symptom checker: who is visiting, the patient's info, the reason to visit and the possible
 * diagnoses, one fragment over another in {@code R.id.flRoot}.
 */
public class HealthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);
        if (savedInstanceState == null) {
            HealthData.newInstance();
            FragmentExecuotr.addFragment(getSupportFragmentManager(), R.id.flRoot,
                    WhoVisitFragment.newInstance(), WhoVisitFragment.class.getSimpleName());
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment loading = fragmentManager.findFragmentByTag(PossibleDiagnosisLoadingFragment.class.getSimpleName());
        if (loading != null && fragmentManager.findFragmentById(R.id.flRoot) instanceof PossibleDiaganosisFragment) {
            // back from the diagnoses skips the loader, to the chosen symptoms
            ((PossibleDiagnosisLoadingFragment) loading).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
