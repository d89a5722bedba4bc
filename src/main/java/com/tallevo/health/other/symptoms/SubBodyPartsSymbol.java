/*
 * Holds a private list of symptom selectors with no accessors.
 */
package com.tallevo.health.other.symptoms;

import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;

import java.util.List;

public class SubBodyPartsSymbol {
    private List<HealthSymptomSelector> loadSublocationSymptoms;
}
