package com.tallevo.health.Diagnosis.Model;

public class HealthSymptomSelector extends HealthItem {

    public HealthSymptomSelector(int id, String name) {
        super(id, name);
    }
}
