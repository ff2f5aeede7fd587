/*
 * Stand-in for the app's backend (a service that is not rebuilt): one HTTPS server on
 * port 443 of the address the hosts file gives api.example (127.0.0.1 by default) for api.example (the ApiInterface endpoints and the timeline upload), media.example
 * (the chat media upload and the uploaded files) and webpages.example (the two web pages). The
 * presence page on presence-server.example:9090 is served by the chat server itself
 * (stubs/prosody/mod_presence_status.lua). Reads -Dstubs.dir: certs/server.p12 (password changeit),
 * prosody/prosody.cfg.lua and its data folder backend/.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    private static final String API = "/lorroro/index.php/api/";
    private static final String MEDIA_API = "/app/index.php/api/";
    private static final String FILES = "/files/";
    private static final String STATE = "/backend/state";
    private static final String DEACTIVATE = "/backend/deactivate";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static boolean started;

    private BackendServer() {
    }

    /**
     * Starts the server once per JVM. A port that is already bound (by a run of this class in
     * another class loader, e.g. a Robolectric sandbox) counts as running.
     */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        Path stubs = Paths.get(System.getProperty("stubs.dir", "target/stubs"));
        SSLContext ssl = sslContext(stubs.resolve("certs/server.p12"));
        Api api = new Api(stubs);
        HttpsServer server;
        try {
            // where the hosts file puts the stand-in servers (127.0.0.1 unless a run picks another)
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 443), 0);
        } catch (BindException e) {
            started = true;
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(api, exchange));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        // the dispatcher thread takes its daemon flag from the thread that starts it, so the
        // server never keeps a JVM alive by itself
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on https://" + InetAddress.getByName("api.example").getHostAddress() + ":443");
        Thread.currentThread().join();
    }

    /**
     * Everything the server keeps, as JSON: "users" (by auth_key, every stored field, with
     * "friends" and "blocked" auth_key lists), "posts" (by media_id, with "likes" and "comments"),
     * "reports" and "otps" (by phone number). Asked of the running server over HTTPS, so it works
     * from any class loader.
     */
    public static JsonObject state() throws IOException {
        URLConnection connection = new URL("https://api.example" + STATE).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The stored fields of one user, or null when no user has that auth_key. */
    public static JsonObject user(String authKey) throws IOException {
        JsonObject users = state().getAsJsonObject("users");
        return users.has(authKey) ? users.getAsJsonObject(authKey) : null;
    }

    /**
     * Deactivates the user with that auth_key, as the service's admin does (a POST of auth_key to
     * /backend/deactivate).
     */
    public static void deactivate(String authKey) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example" + DEACTIVATE).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("auth_key=" + URLEncoder.encode(authKey, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("deactivate " + authKey + ": HTTP " + connection.getResponseCode());
        }
    }

    private static SSLContext sslContext(Path keyStoreFile) throws IOException {
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void handle(Api api, HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API) || path.startsWith(MEDIA_API)) {
                String name = path.substring(path.startsWith(API) ? API.length() : MEDIA_API.length());
                JsonObject fields = new JsonObject();
                Map<String, Api.Upload> files = new HashMap<>();
                readBody(exchange, fields, files);
                JsonObject answer = api.call(name, fields, files, exchange.getRequestHeaders().getFirst("hmac"));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString());
                }
            } else if (path.startsWith(FILES)) {
                Path file = api.file(path.substring(FILES.length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                    send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                }
            } else if (path.equals(DEACTIVATE) && exchange.getRequestMethod().equals("POST")) {
                JsonObject fields = new JsonObject();
                readBody(exchange, fields, new HashMap<>());
                boolean deactivated = fields.has("auth_key") && api.deactivate(fields.get("auth_key").getAsString());
                send(exchange, deactivated ? 200 : 404, "text/plain", deactivated ? "deactivated" : "no such user");
            } else if (path.equals(STATE)) {
                send(exchange, 200, "application/json; charset=utf-8", api.snapshot());
            } else if (path.equals("/lorroro_privacy_policy.html")) {
                send(exchange, 200, "text/html; charset=utf-8", page("Privacy Policy",
                        "The app keeps the profile you enter (name, birth date, gender, status, picture), your"
                                + " location while you share it, your posts, likes and comments, and the people you"
                                + " add or block.",
                        "Your location is used only to show you people near you and is hidden from others when"
                                + " you turn off location sharing in the settings.",
                        "Chat messages pass through the chat server and are kept there only until they are"
                                + " delivered.",
                        "You can change your profile at any time and remove your posts from your timeline."));
            } else if (path.equals("/lorroro_terms_of_use.html")) {
                send(exchange, 200, "text/html; charset=utf-8", page("Terms of Use",
                        "By using the app you agree to these terms.",
                        "Be respectful. Do not post content that is illegal, hateful or that belongs to someone"
                                + " else, and do not harass other users.",
                        "Users and posts can be reported; reported content may be removed and accounts that"
                                + " break these terms may be deactivated.",
                        "The app is provided as it is, without warranty of any kind."));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** JSON, multipart or url-encoded body into fields (text) and files (multipart file parts). */
    private static void readBody(HttpExchange exchange, JsonObject fields, Map<String, Api.Upload> files) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (boundary.find()) {
                readMultipart(body, boundary.group(1), fields, files);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(entry -> fields.add(entry.getKey(), entry.getValue()));
        }
    }

    private static void readMultipart(byte[] body, String boundary, JsonObject fields, Map<String, Api.Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int contentStart = indexOf(body, headerEnd, start);
            if (next < 0 || contentStart < 0 || contentStart > next) {
                return;
            }
            String headers = new String(body, start, contentStart - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, contentStart + headerEnd.length, next - 2);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null && filename != null) {
                files.put(name, new Api.Upload(filename, content));
            } else if (name != null) {
                fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String headerParam(String headers, String param) {
        Matcher matcher = Pattern.compile("(?:^|[;\\s])" + param + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String page(String title, String... paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n");
        for (String paragraph : paragraphs) {
            html.append("<p>").append(paragraph).append("</p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
