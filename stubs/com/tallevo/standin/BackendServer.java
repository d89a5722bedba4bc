// Stand-in for the app's own backend servers (every `api.php` action, the uploads folders, the
// CommonPushNotifications.php form post) and for the two QuickBlox REST addresses the app fetches itself
// (file blobs and one chat message). None of them can be had here, so this is a small HTTP server on
// 127.0.0.1 with its data in memory (BackendStore), the blobs and messages read from the QuickBlox stand-in.
//
// The app names its servers by host (backend.example, media.example, api.chat-backend.example, ... over http
// and https). The one setting that brings every request to this server is the JVM's proxy properties
// http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort, pointing at 127.0.0.1 and this server's
// port: OkHttp (Retrofit, Picasso) and HttpURLConnection (Glide, URL.openStream) send each request here with
// its path and query. An http request comes in absolute form and is served as it is; an https one opens a
// tunnel with CONNECT, whose TLS this server ends itself with a certificate naming every host in HOSTS. The
// certificate is made with keytool on the first start; its trust store is the file named by
// javax.net.ssl.trustStore (password javax.net.ssl.trustStorePassword), which the app's JVM then trusts.
package com.tallevo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.QBStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** Every host the app's code names for its servers and media. */
    static final String[] HOSTS = {
            "backend.example", "server.example", "app.example", "api.example", "stories.example", "chat.example",
            "calls.example", "polls.example", "api-host.example", "media.example", "media-host.example",
            "uploads.example", "chat-api.example", "api.media.example", "api.chat-backend.example"
    };
    private static final String ALIAS = "tallevo-standin";
    private static final String DEFAULT_TRUST_STORE = "target/standin/truststore.p12";

    private static BackendServer running;

    private final BackendStore store = new BackendStore();
    private final Gson gson = new Gson();
    private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "backend-standin");
        thread.setDaemon(true);
        return thread;
    });
    private ServerSocket front;
    private int httpPort;
    private int httpsPort;

    /**
     * Starts the server once (later calls return the same one) on the port named by http.proxyPort, or on a
     * free port if none is named, and returns the port. If that port is taken (another Robolectric sandbox of
     * this JVM runs its own copy), it takes a free one and points the proxy properties at it.
     */
    public static synchronized int start() throws IOException {
        if (running == null) {
            int port = Integer.getInteger("http.proxyPort", 0);
            BackendServer server = new BackendServer();
            try {
                server.listen(port);
            } catch (BindException e) {
                server.listen(0);
                String actual = String.valueOf(server.front.getLocalPort());
                System.setProperty("http.proxyPort", actual);
                System.setProperty("https.proxyPort", actual);
                System.err.println("BackendServer: port " + port + " is taken, serving on " + actual);
            }
            running = server;
        }
        return running.front.getLocalPort();
    }

    /** The store of the running server: the start and the tests add the users who signed up. */
    public static synchronized BackendStore store() throws IOException {
        start();
        return running.store;
    }

    /** A call the WebRTC stand-in carried has ended: the running backend logs it (with none running, nothing does). */
    public static synchronized void callEnded(Integer callerId, List<Integer> opponents, boolean isAudio, long connectedAt) {
        if (running != null) running.store.addCall(callerId, opponents, isAudio, connectedAt);
    }

    /** Runs the server alone: `BackendServer [port]` (default: http.proxyPort, else 8765). */
    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getProperty("http.proxyPort", "8765");
        System.setProperty("http.proxyPort", port);
        System.out.println("BackendServer: proxy on 127.0.0.1:" + start() + ", https trust store "
                + trustStore().getAbsolutePath());
        Thread.currentThread().join();
    }

    private void listen(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        front = new ServerSocket(port, 50, loopback);
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(threads);
        http.start();
        httpPort = http.getAddress().getPort();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(threads);
        https.start();
        httpsPort = https.getAddress().getPort();
        Thread acceptor = new Thread(this::accept, "backend-standin-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ---- the proxy in front: CONNECT goes to the https server, anything else to the http server

    private void accept() {
        while (true) {
            try {
                Socket client = front.accept();
                threads.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            if (head.length == 0) {
                client.close();
                return;
            }
            Socket upstream;
            if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
                upstream = new Socket("127.0.0.1", httpsPort);
            } else {
                upstream = new Socket("127.0.0.1", httpPort);
                upstream.getOutputStream().write(head);
            }
            threads.execute(() -> copy(in, upstream));
            copy(upstream.getInputStream(), client);
        } catch (IOException e) {
            close(client);
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private static void copy(InputStream from, Socket to) {
        byte[] buffer = new byte[16 * 1024];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    // ---- the requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null) path = "";
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/uploads/")) {
                sendFile(exchange, store.getUpload(name), name);
            } else if (path.contains("/blobs/")) {
                sendFile(exchange, QBStore.get().getBlob(name), name);
            } else if (name.equals("Message.json")) {
                sendMessage(exchange);
            } else if (name.equals("CommonPushNotifications.php")) {
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, BackendStore.Upload> files = new LinkedHashMap<>();
                readParams(exchange, params, files);
                send(exchange, store.pushNotification(params));
            } else if (name.equals("api.php")) {
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, BackendStore.Upload> files = new LinkedHashMap<>();
                readParams(exchange, params, files);
                send(exchange, store.api(params, files));
            } else {
                sendJson(exchange, 404, error("no such address: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        }
    }

    // QuickBlox REST `GET …/chat/Message.json?chat_dialog_id=&_id=&limit=`, as ChatNotificationService reads it
    private void sendMessage(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("QB-Token") == null) {
            sendJson(exchange, 401, error("Token is required"));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        JsonArray items = new JsonArray();
        QBChatMessage message = QBStore.get().findMessage(params.get("chat_dialog_id"), params.get("_id"));
        if (message != null) {
            JsonObject item = new JsonObject();
            if (message.getProperties() != null) {
                for (Map.Entry<String, String> property : message.getProperties().entrySet()) {
                    item.addProperty(property.getKey(), property.getValue());
                }
            }
            item.addProperty("_id", message.getId());
            item.addProperty("chat_dialog_id", message.getDialogId());
            item.addProperty("sender_id", message.getSenderId());
            item.addProperty("recipient_id", message.getRecipientId() == null ? 0 : message.getRecipientId());
            item.addProperty("date_sent", message.getDateSent());
            if (message.getBody() != null) item.addProperty("message", message.getBody());
            item.add("attachments", gson.toJsonTree(list(message.getAttachments())));
            item.add("read_ids", gson.toJsonTree(list(message.getReadIds())));
            item.add("delivered_ids", gson.toJsonTree(list(message.getDeliveredIds())));
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("skip", 0);
        body.addProperty("limit", items.size());
        body.add("items", items);
        sendJson(exchange, 200, body);
    }

    private static List<Object> list(Collection<?> items) {
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    private static void readParams(HttpExchange exchange, Map<String, String> params,
                                   Map<String, BackendStore.Upload> files) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, boundary(type), params, files);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                return part.substring("boundary=".length()).replace("\"", "");
            }
        }
        return "";
    }

    // multipart/form-data: text parts become params, parts with a filename become files (by part name)
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, BackendStore.Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 2 <= body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') break;
            headersStart += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new BackendStore.Upload(fileName, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(param + "=")) {
                    return part.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, BackendStore.Reply reply) throws IOException {
        sendJson(exchange, reply.status, reply.body);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange exchange, byte[] bytes, String name) throws IOException {
        if (bytes == null) {
            sendJson(exchange, 404, error("no such file: " + name));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", "error");
        body.addProperty("error", message);
        return body;
    }

    // ---- TLS: a key for every host in HOSTS, made once with keytool, its certificate in the trust store

    private static File trustStore() {
        return new File(System.getProperty("javax.net.ssl.trustStore", DEFAULT_TRUST_STORE));
    }

    private static SSLContext sslContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        File trustStore = trustStore();
        File keyStoreFile = new File(trustStore.getAbsoluteFile().getParentFile(), "backend-standin-key.p12");
        try {
            KeyStore keys = load(keyStoreFile, password);
            if (keys == null || !coversHosts((X509Certificate) keys.getCertificate(ALIAS))) {
                makeKey(keyStoreFile, password);
                keys = load(keyStoreFile, password);
            }
            X509Certificate certificate = (X509Certificate) keys.getCertificate(ALIAS);
            KeyStore trusted = load(trustStore, password);
            if (trusted == null || !certificate.equals(trusted.getCertificate(ALIAS))) {
                if (trusted != null && (trusted.size() != 1 || !trusted.containsAlias(ALIAS))) {
                    throw new IOException(trustStore + " holds other certificates: name a file of its own");
                }
                trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry(ALIAS, certificate);
                try (OutputStream out = new FileOutputStream(trustStore)) {
                    trusted.store(out, password);
                }
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the security providers, and the JDK's TLS classes fail to
            // load with it there (its EC parameters refuse some curves): load them once with Conscrypt set aside
            Provider conscrypt = Security.getProvider("Conscrypt");
            if (conscrypt != null) Security.removeProvider("Conscrypt");
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
            }
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
    }

    private static KeyStore load(File file, char[] password) throws Exception {
        if (!file.isFile()) return null;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        return keyStore;
    }

    private static boolean coversHosts(X509Certificate certificate) throws Exception {
        if (certificate == null || certificate.getSubjectAlternativeNames() == null) return false;
        List<String> names = new ArrayList<>();
        for (List<?> name : certificate.getSubjectAlternativeNames()) names.add(String.valueOf(name.get(1)));
        for (String host : HOSTS) {
            if (!names.contains(host)) return false;
        }
        return certificate.getNotAfter().getTime() > System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
    }

    private static void makeKey(File keyStoreFile, char[] password) throws Exception {
        keyStoreFile.getParentFile().mkdirs();
        keyStoreFile.delete();
        StringBuilder names = new StringBuilder("SAN=");
        for (String host : HOSTS) names.append(names.length() > 4 ? "," : "").append("dns:").append(host);
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS[0], "-ext", names.toString(),
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }
}
