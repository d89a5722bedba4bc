/*
 * Health item for a body part that may carry its sub-parts; the two-argument constructor leaves
 * that list null.
 */
package com.tallevo.health.other.symptoms;

import com.tallevo.health.Diagnosis.Model.HealthItem;

import java.util.List;

public class BodyParts extends HealthItem {
    public List<SubBodyParts> subBodyParts;

    public BodyParts(int id, String name) {
        super(id, name);
    }

    public BodyParts(int id, String name, List<SubBodyParts> subBodyParts) {
        super(id, name);
        this.subBodyParts = subBodyParts;
    }

}
