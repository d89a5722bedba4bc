// Stand-in for the diagnosis service that the symptom checker's DiagnosisClient calls (a symptom checker
// web service: a login giving a token, body locations and sub-locations, symptoms, and diagnoses computed
// from chosen symptoms). It can't be had here, so this small HTTP server on 127.0.0.1 answers the same
// calls from the data file diagnosis.json beside it, and computes each diagnosis from the symptoms sent.
package com.tallevo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DiagnosisServer {
    private static final String DATA = "diagnosis.json";
    private static final String DATA_FILE = "stubs/com/tallevo/standin/" + DATA;

    private static String url;

    private final JsonObject data;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final Gson gson = new Gson();

    private DiagnosisServer(JsonObject data) {
        this.data = data;
    }

    /** Starts the server once (later calls return the same one) and returns its base URL, ending in '/'. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            DiagnosisServer handler = new DiagnosisServer(loadData());
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", handler::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return url;
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = DiagnosisServer.class.getResourceAsStream(DATA);
        if (in == null) {
            in = new FileInputStream(new File(DATA_FILE));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.length == 1 && path[0].equals("login") && exchange.getRequestMethod().equals("POST")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject body = new JsonObject();
                body.addProperty("Token", token);
                body.addProperty("ValidThrough", 7200);
                send(exchange, 200, body);
            } else if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, message("method not allowed"));
            } else if (!tokens.contains(query.get("token"))) {
                send(exchange, 401, message("missing or invalid token"));
            } else {
                JsonElement answer = answer(path, query);
                if (answer == null) {
                    send(exchange, 404, message("not found"));
                } else {
                    send(exchange, 200, answer);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, message(String.valueOf(e.getMessage())));
        }
    }

    private JsonElement answer(String[] path, Map<String, String> query) {
        if (path.length == 1 && path[0].equals("symptoms")) {
            return items(data.getAsJsonArray("symptoms"));
        }
        if (path.length == 2 && path[0].equals("body") && path[1].equals("locations")) {
            return items(data.getAsJsonArray("locations"));
        }
        if (path.length == 3 && path[0].equals("body") && path[1].equals("locations")) {
            JsonObject location = byId(data.getAsJsonArray("locations"), Integer.parseInt(path[2]));
            return location == null ? null : items(location.getAsJsonArray("Sublocations"));
        }
        if (path.length == 3 && path[0].equals("symptoms")) {
            return sublocationSymptoms(Integer.parseInt(path[1]), path[2]);
        }
        if (path.length == 1 && path[0].equals("diagnosis")) {
            return diagnosis(query);
        }
        return null;
    }

    private JsonArray sublocationSymptoms(int sublocationId, String status) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("symptoms")) {
            JsonObject symptom = element.getAsJsonObject();
            boolean forStatus = !symptom.has("Statuses") || contains(symptom.getAsJsonArray("Statuses"), status);
            if (forStatus && contains(symptom.getAsJsonArray("Sublocations"), String.valueOf(sublocationId))) {
                result.add(item(symptom));
            }
        }
        return result;
    }

    /** Issues sharing symptoms with those sent, most shared symptoms first; Accuracy is the share of the issue's symptoms chosen. */
    private JsonArray diagnosis(Map<String, String> query) {
        Set<Integer> chosen = new HashSet<>();
        for (JsonElement id : new JsonParser().parse(required(query, "symptoms")).getAsJsonArray()) {
            chosen.add(id.getAsInt());
        }
        String gender = required(query, "gender");

        List<Object[]> ranked = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("issues")) {
            JsonObject issue = element.getAsJsonObject();
            if (issue.has("Gender") && !issue.get("Gender").getAsString().equalsIgnoreCase(gender)) {
                continue;
            }
            JsonArray symptoms = issue.getAsJsonArray("Symptoms");
            int matched = 0;
            for (JsonElement symptom : symptoms) {
                if (chosen.contains(symptom.getAsInt())) {
                    matched++;
                }
            }
            if (matched > 0) {
                ranked.add(new Object[]{issue, matched, 100f * matched / symptoms.size()});
            }
        }
        ranked.sort((a, b) -> {
            int byMatched = Integer.compare((Integer) b[1], (Integer) a[1]);
            return byMatched != 0 ? byMatched : Float.compare((Float) b[2], (Float) a[2]);
        });

        JsonArray result = new JsonArray();
        for (Object[] entry : ranked) {
            JsonObject issue = (JsonObject) entry[0];
            JsonObject diagnosedIssue = item(issue);
            diagnosedIssue.addProperty("Accuracy", (Float) entry[2]);
            JsonObject diagnosis = new JsonObject();
            diagnosis.add("Issue", diagnosedIssue);
            diagnosis.add("Specialisation", issue.getAsJsonArray("Specialisation"));
            result.add(diagnosis);
        }
        return result;
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing parameter " + name);
        }
        return value;
    }

    private static JsonArray items(JsonArray source) {
        JsonArray result = new JsonArray();
        for (JsonElement element : source) {
            result.add(item(element.getAsJsonObject()));
        }
        return result;
    }

    private static JsonObject item(JsonObject source) {
        JsonObject item = new JsonObject();
        item.add("ID", source.get("ID"));
        item.add("Name", source.get("Name"));
        return item;
    }

    private static JsonObject byId(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("ID").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
