package com.tallevo.health.reasonToVisit;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.health.Diagnosis.Client.DiagnosisClient;
import com.tallevo.health.Diagnosis.Model.HealthItem;
import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;
import com.tallevo.health.other.symptoms.BodyParts;
import com.tallevo.health.other.symptoms.HealthData;
import com.tallevo.health.other.symptoms.SubBodyParts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ReasonToVisitHelper {

    /**
     * Loads the symptoms of each sub location of the body location (call off the main thread),
     * caches them in {@link HealthData} and hands them to the callback on the main executor.
     */
    public void addData(HealthItem bodyLocation, List<HealthItem> subLocations, Executor mainExecutor, StatusListener<List<SubBodyParts>> callback) {
        List<SubBodyParts> subBodyParts = new ArrayList<>();
        for (HealthItem subLocation : subLocations) {
            List<HealthSymptomSelector> symptoms = DiagnosisClient.getInstance()
                    .loadSublocationSymptoms(subLocation.ID, HealthData.get().selectorStatus);
            subBodyParts.add(new SubBodyParts(subLocation.ID, subLocation.Name, symptoms));
        }
        for (BodyParts parts : HealthData.get().parts) {
            if (parts.ID == bodyLocation.ID) {
                parts.subBodyParts = subBodyParts;
            }
        }
        mainExecutor.execute(() -> callback.onSuccess(subBodyParts));
    }
}
