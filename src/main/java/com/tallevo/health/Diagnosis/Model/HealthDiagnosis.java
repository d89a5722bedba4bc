package com.tallevo.health.Diagnosis.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HealthDiagnosis implements Parcelable {
    public DiagnosedIssue Issue;
    public List<DiagnosedSpecialisation> Specialisation;

    public static class DiagnosedIssue extends HealthItem {
        public float Accuracy;

        public DiagnosedIssue(int id, String name, float accuracy) {
            super(id, name);
            this.Accuracy = accuracy;
        }
    }

    protected HealthDiagnosis(Parcel in) {
        Issue = new DiagnosedIssue(in.readInt(), in.readString(), in.readFloat());
        int size = in.readInt();
        Specialisation = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Specialisation.add(new DiagnosedSpecialisation(in.readInt(), in.readString()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Issue.ID);
        dest.writeString(Issue.Name);
        dest.writeFloat(Issue.Accuracy);
        dest.writeInt(Specialisation.size());
        for (DiagnosedSpecialisation specialisation : Specialisation) {
            dest.writeInt(specialisation.ID);
            dest.writeString(specialisation.Name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HealthDiagnosis> CREATOR = new Creator<HealthDiagnosis>() {
        @Override
        public HealthDiagnosis createFromParcel(Parcel in) {
            return new HealthDiagnosis(in);
        }

        @Override
        public HealthDiagnosis[] newArray(int size) {
            return new HealthDiagnosis[size];
        }
    };
}
