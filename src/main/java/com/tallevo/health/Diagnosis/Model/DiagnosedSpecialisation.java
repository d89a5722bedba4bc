package com.tallevo.health.Diagnosis.Model;

public class DiagnosedSpecialisation extends HealthItem {

    public DiagnosedSpecialisation(int id, String name) {
        super(id, name);
    }
}
