/*
 * Stand-in for the app's web services: the firmware catalogue and firmware file host, the print-count
 * service (mac_insert.php, mac_glob.php), the registration service, the settings page and the Google
 * Photos albums the social-media picker (ly.kite GoogleLoginActivity) signs in to. A local HTTP
 * server on 127.0.0.1 that answers from what it holds and what it is sent. The app reaches it through
 * the system property "steptouch.server" (base URL "http://127.0.0.1:PORT/"), never a fixed address.
 *
 * Paths, relative to the base URL:
 *   firmware/snap/<code>    catalogue JSON for the camera-printer kind ("Snap Touch"), code "1.0" or "1.2"
 *   firmware/print/<code>   catalogue JSON for the pocket-printer kind ("ZIP")
 *   firmware/files/<kind>/<code>/<file name>   a firmware file the catalogue lists, with its length
 *   api/mac_insert.php      POST {"macadd","count"}: stores that count for that MAC
 *   api/mac_glob.php        POST {"macadd"}: answers {"rank"} of that MAC among the stored counts
 *   app/register/           POST {"name","email","dob"}: stores them, {"status":"true"}
 *   settings/link.php       a plain HTML page
 *   shop/paper/             the paper shop, a plain HTML page
 *   social/google/<account>/albums   the account's album feed: {"googleAlbumEntries":[{"albumId",
 *                           "albumTitle","albumUrl" (the cover, its newest photo),"googlePhotoEntries":
 *                           [{"photoId","photoFileName","photoUrl"}, ...]}, ...]}, photos newest first
 *   social/google/<account>/photos/<albumId>/<file name>   a photo the feed lists
 *   v4/auth/elevateAnonymous  POST {"email","password","firstName","lastName"} with "Authorization:
 *                           Bearer <session token>": gives a guest (anonymous) account an email and
 *                           password, answers {"accessToken"} for the session that goes on; errors are
 *                           the status and {"reason","message"}
 *   v4/inapp/configuration  GET (?os, appVersion, sdkVersion): the SDK's in-app configuration,
 *                           {"activated","pollingInterval" (seconds),"touchpointPolicy",
 *                           "authorizationType" ("Bearer" or "Basic")}
 *   v4/inapp/messages       GET: {"messages":[{"id","trigger","report","presentation"}, ...]}, the
 *                           messages held that were not reported displayed
 *   v4/inapp/messages/<id>/displayed   POST: records the message as displayed, 204
 *   The in-app calls need an Authorization header: "Bearer ..." for the configuration, the type the
 *   configuration names for the others; 401 otherwise.
 *
 * The folder it is given holds the firmware files, one subfolder per kind and code:
 *   <folder>/snap/1.0/firmware_0.41.bin
 *   <folder>/print/1.2/firmware_1.0.5.bin
 * A file is named <section>_<version>.<extension>, where section is one of firmware, cnx, tmd, isp
 * and bt_firmware, and the version is dotted numbers. The catalogue lists the highest version of each
 * section held. An optional plain file "force_update" in a code folder names, one a line, the sections
 * whose force_update is "1"; every other section's is "0". Print counts and registrations are kept in
 * memory for the life of the server.
 *
 * A Google account's albums are subfolders of <folder>/social/google/<account>, one per album, named
 * <albumId>_<title> with a numeric id, holding the photo files:
 *   <folder>/social/google/standin@example.com/1_Holiday/beach.jpg
 * Albums are listed in folder-name order; an account without a folder answers 404.
 *
 * The in-app configuration is <folder>/inapp/configuration.json, read on each call: without the file
 * or its "activated", in-app messages are deactivated; pollingInterval defaults to 300 and
 * authorizationType to "Bearer". Each message is a file <folder>/inapp/messages/<id>.json holding its
 * "trigger", "report" and "presentation"; messages are listed in file-name order. Displayed ids are
 * kept in memory for the life of the server.
 */
package standin.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServer {

    public static final String PROPERTY = "steptouch.server";

    private static final String[] SECTIONS = {"firmware", "cnx", "tmd", "isp", "bt_firmware"};
    private static final Pattern HELD_FILE =
            Pattern.compile("(firmware|cnx|tmd|isp|bt_firmware)_([0-9]+(?:\\.[0-9]+)*)\\.[A-Za-z0-9]+");
    private static final Pattern ALBUM_FOLDER = Pattern.compile("([0-9]+)_(.+)");
    private static final Pattern BEARER_TOKEN =
            Pattern.compile("Bearer ([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern INAPP_DISPLAYED = Pattern.compile("messages/([^/]+)/displayed");

    private static WebServer shared;

    private final File folder;
    private HttpServer server;
    private int port;
    private String baseUrl;
    private final Map<String, Long> printCounts = new HashMap<>();
    private final List<Map<String, String>> registrations = new ArrayList<>();
    private final Set<String> elevatedEmails = new HashSet<>();
    private final Set<String> elevatedTokens = new HashSet<>();
    private final List<String> displayedInappMessages = new ArrayList<>();

    public WebServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts one server for the whole JVM on the first call, with the given folder, and points
     * the property "steptouch.server" at it; later calls return that same server. When the property
     * is already set (pom.xml gives the test JVM a reserved free port, so that the app reads the
     * setting before any test starts the server), the server binds that port.
     */
    public static synchronized WebServer startShared(File folder) throws IOException {
        if (shared == null) {
            WebServer webServer = new WebServer(folder);
            String configured = System.getProperty(PROPERTY);
            if (configured != null) {
                webServer.port = java.net.URI.create(configured).getPort();
            }
            webServer.start();
            System.setProperty(PROPERTY, webServer.getBaseUrl());
            shared = webServer;
        }
        return shared;
    }

    /**
     * Binds a free port (or the one startShared was given) on 127.0.0.1 and returns the base URL,
     * ending in "/".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/firmware/", this::firmware);
        server.createContext("/api/mac_insert.php", this::macInsert);
        server.createContext("/api/mac_glob.php", this::macGlob);
        server.createContext("/app/register/", this::register);
        server.createContext("/settings/link.php", this::settingsPage);
        server.createContext("/social/google/", this::googlePhotos);
        server.createContext("/shop/paper/", this::paperShop);
        // The SDK's endpoints (com.cyvotia) get their contexts here.
        server.createContext("/v4/auth/elevateAnonymous", this::elevateAnonymous);
        server.createContext("/v4/inapp/", this::inapp);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-web");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public File getFolder() {
        return folder;
    }

    public synchronized Long getPrintCount(String macAddress) {
        return printCounts.get(macAddress);
    }

    /**
     * The registrations received, in order, each with "name", "email" and "dob".
     */
    public synchronized List<Map<String, String>> getRegistrations() {
        return new ArrayList<>(registrations);
    }

    /**
     * The ids of the in-app messages reported displayed, in order.
     */
    public synchronized List<String> getDisplayedInappMessages() {
        return new ArrayList<>(displayedInappMessages);
    }

    /**
     * firmware/<kind>/<code> answers the catalogue, firmware/files/<kind>/<code>/<name> the file.
     */
    private void firmware(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/firmware/".length()).split("/");
        if (parts.length == 2) {
            File codeFolder = child(child(folder, parts[0]), parts[1]);
            if (codeFolder == null) {
                send(exchange, 404, "text/plain", "no firmware for " + parts[0] + "/" + parts[1]);
                return;
            }
            send(exchange, 200, "application/json", catalogue(parts[0], parts[1], codeFolder).toString());
        } else if (parts.length == 4 && parts[0].equals("files")) {
            File file = child(child(child(folder, parts[1]), parts[2]), parts[3]);
            if (file == null || !HELD_FILE.matcher(file.getName()).matches()) {
                send(exchange, 404, "text/plain", "no such file");
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes);
            }
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /**
     * {"data":{section:{"filename","version","url","force_update"}, ...}}: a section with no file
     * held is null for cnx and an empty object for the others, as the app reads them.
     */
    private JsonObject catalogue(String kind, String code, File codeFolder) throws IOException {
        List<String> forced = new ArrayList<>();
        File forceFile = new File(codeFolder, "force_update");
        if (forceFile.isFile()) {
            for (String line : Files.readAllLines(forceFile.toPath(), StandardCharsets.UTF_8)) {
                forced.add(line.trim());
            }
        }
        Map<String, String[]> latest = new LinkedHashMap<>();
        File[] files = codeFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher matcher = HELD_FILE.matcher(file.getName());
                if (file.isFile() && matcher.matches()) {
                    String[] held = latest.get(matcher.group(1));
                    if (held == null || compareVersions(matcher.group(2), held[1]) > 0) {
                        latest.put(matcher.group(1), new String[]{file.getName(), matcher.group(2)});
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        for (String section : SECTIONS) {
            String[] held = latest.get(section);
            if (held == null) {
                data.add(section, section.equals("cnx") ? JsonNull.INSTANCE : new JsonObject());
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("filename", held[0]);
            entry.addProperty("version", held[1]);
            entry.addProperty("url", baseUrl + "firmware/files/" + kind + "/" + code + "/" + held[0]);
            entry.addProperty("force_update", forced.contains(section) ? "1" : "0");
            data.add(section, entry);
        }
        JsonObject root = new JsonObject();
        root.add("data", data);
        return root;
    }

    private void macInsert(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        String macAddress = field(request, "macadd");
        if (macAddress.isEmpty()) {
            send(exchange, 400, "application/json", status("false", "macadd is empty"));
            return;
        }
        long count;
        try {
            count = Long.parseLong(field(request, "count"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "application/json", status("false", "count is not a number"));
            return;
        }
        synchronized (this) {
            printCounts.put(macAddress, count);
        }
        send(exchange, 200, "application/json", status("true", "count stored"));
    }

    /**
     * The rank is 1 plus the number of MACs holding a higher count.
     */
    private void macGlob(HttpExchange exchange) throws IOException {
        String macAddress = field(readJson(exchange), "macadd");
        int rank = 1;
        synchronized (this) {
            Long count = printCounts.get(macAddress);
            if (count == null) {
                send(exchange, 404, "application/json", status("false", "macadd has no count"));
                return;
            }
            for (Long other : printCounts.values()) {
                if (other > count) {
                    rank++;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rank", String.valueOf(rank));
        send(exchange, 200, "application/json", answer.toString());
    }

    private void register(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        Map<String, String> registration = new LinkedHashMap<>();
        for (String name : new String[]{"name", "email", "dob"}) {
            String value = field(request, name);
            if (value.trim().isEmpty()) {
                send(exchange, 200, "application/json", status("false", name + " is empty"));
                return;
            }
            registration.put(name, value);
        }
        synchronized (this) {
            registrations.add(registration);
        }
        send(exchange, 200, "application/json", status("true", "registered"));
    }

    private void settingsPage(HttpExchange exchange) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8",
                "<!DOCTYPE html>\n<html><head><title>StepTouch</title></head>\n"
                        + "<body><h1>StepTouch</h1><p>About and legal information.</p></body></html>\n");
    }

    private void paperShop(HttpExchange exchange) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8",
                "<!DOCTYPE html>\n<html><head><title>Paper</title></head>\n"
                        + "<body><h1>Paper refills</h1><p>Photo paper packs for your printer.</p></body></html>\n");
    }

    /**
     * social/google/<account>/albums answers the account's album feed,
     * social/google/<account>/photos/<albumId>/<name> a photo file.
     */
    private void googlePhotos(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/social/google/".length()).split("/");
        File accountFolder = child(child(child(folder, "social"), "google"), parts[0]);
        if (accountFolder == null || !accountFolder.isDirectory()) {
            send(exchange, 404, "text/plain", "no Google account " + parts[0]);
            return;
        }
        if (parts.length == 2 && parts[1].equals("albums")) {
            send(exchange, 200, "application/json", albumFeed(parts[0], accountFolder).toString());
        } else if (parts.length == 4 && parts[1].equals("photos")) {
            File photo = null;
            for (File albumFolder : albumFolders(accountFolder)) {
                if (albumFolder.getName().startsWith(parts[2] + "_")) {
                    photo = child(albumFolder, parts[3]);
                }
            }
            if (photo == null || !photo.isFile()) {
                send(exchange, 404, "text/plain", "no such photo");
                return;
            }
            String contentType = URLConnection.guessContentTypeFromName(photo.getName());
            byte[] bytes = Files.readAllBytes(photo.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes);
            }
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /**
     * The accounts and their sessions are the device's sign-in stand-in's (the SDK's SignInService),
     * which checks the account before it asks: a session token is known here by the form that stand-in
     * gives it (a UUID), and what this server remembers is the accounts it elevated and the tokens it
     * gave them. The password policy is the stand-in's: 6 to 32 characters, no white space.
     */
    private void elevateAnonymous(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher bearer = BEARER_TOKEN.matcher(authorization == null ? "" : authorization);
        String email = field(request, "email").trim();
        String password = field(request, "password");
        int code = 400;
        String reason;
        String accessToken = null;
        if (!bearer.matches()) {
            code = 401;
            reason = "auth.unauthorized";
        } else if (email.isEmpty() || password.isEmpty() || field(request, "firstName").trim().isEmpty()) {
            reason = "common.missingFields";
        } else if (!EMAIL.matcher(email).matches()) {
            reason = "auth.invalidEmail";
        } else if (password.length() < 6 || password.length() > 32 || password.matches(".*\\s.*")) {
            reason = "auth.passwordPolicyViolation";
        } else {
            synchronized (this) {
                if (elevatedTokens.contains(bearer.group(1))) {
                    code = 403;
                    reason = "util.operationForbidden";
                } else if (elevatedEmails.contains(email.toLowerCase(Locale.ROOT))) {
                    code = 409;
                    reason = "auth.userAlreadyExists";
                } else {
                    reason = null;
                    accessToken = UUID.randomUUID().toString();
                    elevatedEmails.add(email.toLowerCase(Locale.ROOT));
                    elevatedTokens.add(accessToken);
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (accessToken != null) {
            answer.addProperty("accessToken", accessToken);
            send(exchange, 200, "application/json", answer.toString());
        } else {
            answer.addProperty("reason", reason);
            answer.addProperty("message", "elevation refused: " + reason);
            send(exchange, code, "application/json", answer.toString());
        }
    }

    private JsonObject albumFeed(String account, File accountFolder) {
        String photosUrl = baseUrl + "social/google/" + encode(account) + "/photos/";
        JsonArray albums = new JsonArray();
        for (File albumFolder : albumFolders(accountFolder)) {
            Matcher matcher = ALBUM_FOLDER.matcher(albumFolder.getName());
            matcher.matches();
            File[] files = albumFolder.listFiles(File::isFile);
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
            JsonArray photos = new JsonArray();
            for (File file : files) {
                JsonObject photo = new JsonObject();
                photo.addProperty("photoId", matcher.group(1) + "/" + file.getName());
                photo.addProperty("photoFileName", file.getName());
                photo.addProperty("photoUrl", photosUrl + matcher.group(1) + "/" + encode(file.getName()));
                photos.add(photo);
            }
            JsonObject album = new JsonObject();
            album.addProperty("albumId", matcher.group(1));
            album.addProperty("albumTitle", matcher.group(2));
            if (photos.size() > 0) {
                album.add("albumUrl", photos.get(0).getAsJsonObject().get("photoUrl"));
            }
            album.add("googlePhotoEntries", photos);
            albums.add(album);
        }
        JsonObject feed = new JsonObject();
        feed.add("googleAlbumEntries", albums);
        return feed;
    }

    /**
     * The account's album folders (named <albumId>_<title>), in name order.
     */
    private static File[] albumFolders(File accountFolder) {
        File[] albumFolders = accountFolder.listFiles(file -> file.isDirectory() && ALBUM_FOLDER.matcher(file.getName()).matches());
        Arrays.sort(albumFolders);
        return albumFolders;
    }

    /**
     * v4/inapp/configuration, v4/inapp/messages and v4/inapp/messages/<id>/displayed.
     */
    private void inapp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v4/inapp/".length());
        JsonObject configuration = inappConfiguration();
        String authorizationType = path.equals("configuration") ? "Bearer" : configuration.get("authorizationType").getAsString();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith(authorizationType + " ")) {
            send(exchange, 401, "application/json", status("false", authorizationType + " authorization needed"));
            return;
        }
        Map<String, JsonObject> held = inappMessages();
        Matcher displayed = INAPP_DISPLAYED.matcher(path);
        if (path.equals("configuration")) {
            send(exchange, 200, "application/json", configuration.toString());
        } else if (path.equals("messages")) {
            List<String> displayedIds = getDisplayedInappMessages();
            JsonArray messages = new JsonArray();
            for (Map.Entry<String, JsonObject> message : held.entrySet()) {
                if (!displayedIds.contains(message.getKey())) {
                    message.getValue().addProperty("id", message.getKey());
                    messages.add(message.getValue());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", messages);
            send(exchange, 200, "application/json", answer.toString());
        } else if (displayed.matches() && exchange.getRequestMethod().equals("POST") && held.containsKey(displayed.group(1))) {
            synchronized (this) {
                displayedInappMessages.add(displayed.group(1));
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /**
     * The configuration held, with activated, pollingInterval and authorizationType always set.
     */
    private JsonObject inappConfiguration() throws IOException {
        File file = child(child(folder, "inapp"), "configuration.json");
        JsonObject held = file == null ? new JsonObject() : JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        JsonObject configuration = new JsonObject();
        configuration.addProperty("activated", held.has("activated") && held.get("activated").getAsBoolean());
        configuration.addProperty("pollingInterval", held.has("pollingInterval") ? held.get("pollingInterval").getAsLong() : 300);
        if (held.has("touchpointPolicy")) {
            configuration.add("touchpointPolicy", held.get("touchpointPolicy"));
        }
        configuration.addProperty("authorizationType", held.has("authorizationType") ? held.get("authorizationType").getAsString() : "Bearer");
        return configuration;
    }

    /**
     * The messages held, by id, in file-name order.
     */
    private Map<String, JsonObject> inappMessages() throws IOException {
        Map<String, JsonObject> messages = new LinkedHashMap<>();
        File messagesFolder = child(child(folder, "inapp"), "messages");
        File[] files = messagesFolder == null ? null : messagesFolder.listFiles(file -> file.isFile() && file.getName().endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String id = file.getName().substring(0, file.getName().length() - ".json".length());
                messages.put(id, JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject());
            }
        }
        return messages;
    }

    private static String encode(String pathSegment) {
        return URLEncoder.encode(pathSegment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * The named child of a folder when it is there; matched against the listing, so only what the
     * folder holds is found.
     */
    private static File child(File parent, String name) {
        File[] files = parent == null ? null : parent.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    return file;
                }
            }
        }
        return null;
    }

    private static int compareVersions(String a, String b) {
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            long aPart = i < aParts.length ? Long.parseLong(aParts[i]) : 0;
            long bPart = i < bParts.length ? Long.parseLong(bParts[i]) : 0;
            if (aPart != bPart) {
                return aPart < bPart ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The request body as a JSON object; a body that is not one reads as an empty object.
     */
    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream body = exchange.getRequestBody()) {
            body.transferTo(bytes);
        }
        try {
            JsonElement element = JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer.toString();
    }

    private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
