package com.tallevo.health.Diagnosis.Model;

public enum SelectorStatus {
    Man,
    Woman,
    Boy,
    Girl
}
