/*
 * Shared mutable holder for the current patient's birth year, gender, selector status, body parts
 * and selected body-part index, read and written through get().
 */
package com.tallevo.health.other.symptoms;

import com.tallevo.health.Diagnosis.Model.Gender;
import com.tallevo.health.Diagnosis.Model.SelectorStatus;

import java.util.ArrayList;
import java.util.List;

public class HealthData {

    private static HealthData instance = new HealthData();

    public int YEAR = 1993;
    public Gender GENDER = Gender.Male;
    public SelectorStatus selectorStatus = SelectorStatus.Man;
    public List<BodyParts> parts = new ArrayList<>();
    public int selectedBodyPart;

    public static HealthData get() {
        if (instance == null)
            newInstance();
        return instance;
    }

    /**
     * Replaces the shared instance with fresh defaults (1993, Male, Man), so every later get()
     * loses earlier values.
     */
    public static HealthData newInstance() {
        instance = new HealthData();
        return instance;
    }
}
