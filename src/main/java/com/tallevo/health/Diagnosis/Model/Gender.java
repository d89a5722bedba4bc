package com.tallevo.health.Diagnosis.Model;

public enum Gender {
    Male,
    Female
}
