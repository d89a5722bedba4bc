package com.tallevo.health.reasonToVisit.bottomSheet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.health.Diagnosis.Model.HealthItem;
import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;
import com.tallevo.health.other.SelectedIssues;
import com.tallevo.health.other.symptoms.SubBodyParts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sub areas of a body area, each with its symptoms to tick; "Done" adds the ticked ones to
 * {@link SelectedIssues}, removes the unticked ones and tells the listener.
 */
public class ReasonToVisitBottomSheet extends BottomSheetDialogFragment {

    private HealthItem bodyLocation;
    private List<SubBodyParts> subBodyParts;
    private StatusListener<Void> listener;
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    public static ReasonToVisitBottomSheet newInstance(HealthItem bodyLocation, List<SubBodyParts> subBodyParts, StatusListener<Void> listener) {
        ReasonToVisitBottomSheet bottomSheet = new ReasonToVisitBottomSheet();
        bottomSheet.bodyLocation = bodyLocation;
        bottomSheet.subBodyParts = subBodyParts;
        bottomSheet.listener = listener;
        return bottomSheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_reason_to_visit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bodyLocation == null) {
            dismiss();
            return;
        }
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(bodyLocation.Name);
        LinearLayout llSubLocations = view.findViewById(R.id.llSubLocations);
        for (SubBodyParts subBodyPart : subBodyParts) {
            TextView tvSubLocation = new TextView(getContext());
            tvSubLocation.setText(subBodyPart.Name);
            tvSubLocation.setTypeface(Typeface.DEFAULT_BOLD);
            llSubLocations.addView(tvSubLocation);
            for (HealthSymptomSelector symptom : subBodyPart.subBodyPartSymptoms) {
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setText(symptom.Name);
                checkBox.setTag(symptom);
                checkBox.setChecked(isSelected(symptom.ID));
                llSubLocations.addView(checkBox);
                checkBoxes.add(checkBox);
            }
        }
        view.findViewById(R.id.tvDone).setOnClickListener(v -> onDone());
    }

    private void onDone() {
        for (CheckBox checkBox : checkBoxes) {
            HealthSymptomSelector symptom = (HealthSymptomSelector) checkBox.getTag();
            if (checkBox.isChecked() && !isSelected(symptom.ID)) {
                SelectedIssues.getInstance().getSelectedIds().add(symptom);
            } else if (!checkBox.isChecked()) {
                removeSelected(symptom.ID);
            }
        }
        dismiss();
        if (!SelectedIssues.getInstance().getSelectedIds().isEmpty()) {
            listener.onSuccess(null);
        }
    }

    private void removeSelected(int symptomId) {
        Iterator<HealthSymptomSelector> it = SelectedIssues.getInstance().getSelectedIds().iterator();
        while (it.hasNext()) {
            if (it.next().ID == symptomId) {
                it.remove();
            }
        }
    }

    private boolean isSelected(int symptomId) {
        for (HealthSymptomSelector selected : SelectedIssues.getInstance().getSelectedIds()) {
            if (selected.ID == symptomId) {
                return true;
            }
        }
        return false;
    }
}
