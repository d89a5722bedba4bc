package com.tallevo.health.Diagnosis.Client;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.health.Diagnosis.Model.HealthDiagnosis;
import com.tallevo.health.Diagnosis.Model.HealthItem;
import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;
import com.tallevo.health.Diagnosis.Model.SelectorStatus;
import com.tallevo.health.other.symptoms.HealthData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the diagnosis service: a token from "login", then body locations, their sub-locations,
 * the symptoms of each, and the diagnoses of chosen symptoms. The service's base URL is the system
 * property "tallevo.diagnosis.url". The load methods block: call them off the main thread.
 */
public class DiagnosisClient {
    private static final String TAG = "DiagnosisClient";
    private static DiagnosisClient instance;

    private final String baseUrl = System.getProperty("tallevo.diagnosis.url", "https://diagnosis.example/");
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    private String token;

    private DiagnosisClient() {
    }

    /**
     * Starts a new session with the service; the listener hears on the main thread.
     */
    public static synchronized DiagnosisClient newInstance(StatusListener<Boolean> listener) {
        DiagnosisClient client = new DiagnosisClient();
        instance = client;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                client.getToken();
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> listener.onSuccess(true));
            } catch (Exception e) {
                Log.e(TAG, "login failed", e);
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> listener.onError(e.getMessage()));
            }
        });
        return client;
    }

    public static synchronized DiagnosisClient getInstance() {
        if (instance == null) {
            instance = new DiagnosisClient();
        }
        return instance;
    }

    /**
     * Every symptom the service knows: the list the reason-to-visit search runs over.
     */
    public List<HealthItem> loadIssues() {
        return load(new TypeToken<ArrayList<HealthItem>>() {
        }.getType(), "symptoms");
    }

    public List<HealthItem> loadBodyLocations() {
        return load(new TypeToken<ArrayList<HealthItem>>() {
        }.getType(), "body/locations");
    }

    public List<HealthItem> loadBodySubLocations(int locationId) {
        return load(new TypeToken<ArrayList<HealthItem>>() {
        }.getType(), "body/locations/" + locationId);
    }

    public List<HealthSymptomSelector> loadSublocationSymptoms(int subLocationId, SelectorStatus selectorStatus) {
        return load(new TypeToken<ArrayList<HealthSymptomSelector>>() {
        }.getType(), "symptoms/" + subLocationId + "/" + selectorStatus.name());
    }

    /**
     * Possible diagnoses of the chosen symptoms for the patient's gender and year of birth in {@link HealthData}.
     */
    public List<HealthDiagnosis> loadDiagnosis(List<Integer> symptomIds) {
        return load(new TypeToken<ArrayList<HealthDiagnosis>>() {
        }.getType(), "diagnosis",
                "symptoms", gson.toJson(symptomIds),
                "gender", HealthData.get().GENDER.name(),
                "year_of_birth", String.valueOf(HealthData.get().YEAR));
    }

    private synchronized String getToken() throws IOException {
        if (token == null) {
            Request request = new Request.Builder()
                    .url(baseUrl + "login")
                    .post(RequestBody.create(null, new byte[0]))
                    .build();
            token = gson.fromJson(execute(request), JsonObject.class).get("Token").getAsString();
        }
        return token;
    }

    /**
     * GETs the path with the given query name/value pairs; on failure logs it and gives an empty list.
     */
    private <T> ArrayList<T> load(Type type, String path, String... query) {
        try {
            HttpUrl.Builder url = HttpUrl.parse(baseUrl + path).newBuilder()
                    .addQueryParameter("token", getToken());
            for (int i = 0; i < query.length; i += 2) {
                url.addQueryParameter(query[i], query[i + 1]);
            }
            ArrayList<T> items = gson.fromJson(execute(new Request.Builder().url(url.build()).build()), type);
            return items != null ? items : new ArrayList<>();
        } catch (Exception e) {
            Log.e(TAG, "loading " + path + " failed", e);
            return new ArrayList<>();
        }
    }

    private String execute(Request request) throws IOException {
        try (Response response = httpClient.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + body);
            }
            return body;
        }
    }
}
