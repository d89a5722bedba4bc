/*
 * Process-wide singleton holding symptom selections: a replaceable list of HealthSymptomSelector
 * items and a public set of integer ids, both shared by every getInstance caller.
 */
package com.tallevo.health.other;

import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectedIssues {
    private static SelectedIssues instance;

    private SelectedIssues() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SelectedIssues getInstance() {
        if (instance == null) {
            instance = new SelectedIssues();
        }
        return instance;
    }

    public List<HealthSymptomSelector> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<HealthSymptomSelector> selectedIds) {
        this.selectedIds = selectedIds;
    }

    private List<HealthSymptomSelector> selectedIds = new ArrayList<>();
    public Set<Integer> ids = new HashSet<>();

}
