package com.tallevo.health.Diagnosis.Model;

public class HealthItem {
    public int ID;
    public String Name;

    public HealthItem(int id, String name) {
        this.ID = id;
        this.Name = name;
    }

    @Override
    public String toString() {
        return Name;
    }
}
