/*
 * Health item for a sub body part that may hold its symptom selectors; the two-argument
 * constructor leaves that list null, so callers must check before use.
 */
package com.tallevo.health.other.symptoms;

import com.tallevo.health.Diagnosis.Model.HealthItem;
import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;

import java.util.List;

public class SubBodyParts extends HealthItem {
    public List<HealthSymptomSelector> subBodyPartSymptoms;


    public SubBodyParts(int id, String name) {
        super(id, name);
    }

    public SubBodyParts(int id, String name, List<HealthSymptomSelector> subBodyPartSymptoms) {
        super(id, name);
        this.subBodyPartSymptoms = subBodyPartSymptoms;
    }
}
