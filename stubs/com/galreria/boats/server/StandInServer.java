// Stand-in for the game's server (not the real one): serves every call the app makes
// from in-memory state seeded from seed.json beside this file.
package com.galreria.boats.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Run from the project root: java -cp <classes>:<gson jar> com.galreria.boats.server.StandInServer [port] [seed]
 * Tests: StandInServer.start(0, seedPath), then port(), the public state below, and stop().
 */
public class StandInServer {

    /** An account. packs holds the ids of the packs the user owns. */
    public static class User {
        public String id, first_name, last_name, email, cell_num;
        public volatile String password;
        public List<Integer> packs = new ArrayList<>();
    }

    public static class PuzzleMap {
        public int id;
        public String name, description, difficulty, xml, created_at, updated_at, deleted_at;
    }

    public static class Pack {
        public int id, price;
        public String name, pack_type, created_at, updated_at, deleted_at;
        public List<PuzzleMap> maps = new ArrayList<>();
    }

    public static class PackPassword {
        public int pack_id;
        public String password;
        public volatile boolean active;
    }

    private static class Seed {
        List<User> users;
        List<Pack> packs;
        List<PackPassword> pack_passwords;
        Map<String, String> hints;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String PIN_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public final List<User> users;
    public final List<PackPassword> packPasswords;
    private final List<Pack> packs;
    /** Hint file name to its content. */
    private final Map<String, String> hints;
    /** The last reset pin made for each email: mailed, never sent back in the reply. */
    public final Map<String, String> pins = new ConcurrentHashMap<>();
    /** Every scoreSubmissionAndroid form, in arrival order. */
    public final List<Map<String, String>> scores = new CopyOnWriteArrayList<>();
    /** Every /Prod/send body, in arrival order. */
    public final List<Map<String, Object>> mails = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private StandInServer(int port, String seedPath) throws IOException {
        Seed seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), Seed.class);
        users = new CopyOnWriteArrayList<>(seed.users);
        packPasswords = new CopyOnWriteArrayList<>(seed.pack_passwords);
        packs = seed.packs;
        hints = seed.hints;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port, String seedPath) throws IOException {
        StandInServer s = new StandInServer(port, seedPath);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public User user(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(String.valueOf(email))) return u;
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/com/galreria/boats/server/seed.json";
        StandInServer s = start(port, seed);
        System.out.println("Stand-in server at http://127.0.0.1:" + s.port() + "/ (Ctrl-C stops it)");
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String hint = path.startsWith("/hints/") ? hints.get(path.substring("/hints/".length())) : null;
            if (hint != null) {
                send(ex, 200, hint.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, String> form = readForm(ex, raw);
            switch (path) {
                case "/api/v1/loginAndroid": login(ex, form); break;
                case "/api/v1/registerAndroid": register(ex, form); break;
                case "/api/v1/passwordAndroid/create": createPin(ex, form); break;
                case "/api/v1/passwordAndroid/updatePasswordAndroid": updatePassword(ex, form); break;
                case "/api/v1/checkPackPassword": packPassword(ex, form, false); break;
                case "/api/v1/deactivatePackPassword": packPassword(ex, form, true); break;
                case "/api/v1/getPacks": listPacks(ex, packs); break;
                case "/api/v1/getUserPacks": userPacks(ex, form); break;
                case "/api/v1/getPackMapsAndroid": packMaps(ex, form); break;
                case "/api/v1/getAllHints": allHints(ex); break;
                case "/api/v1/scoreSubmissionAndroid":
                    scores.add(form);
                    System.out.println("Score submission: " + form);
                    send(ex, 200, success(message("Score recorded")));
                    break;
                case "/Prod/send":
                    Map<String, Object> mail = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), Map.class);
                    mails.add(mail);
                    System.out.println("Mail: " + GSON.toJson(mail));
                    send(ex, 200, message("Mail sent"));
                    break;
                default: send(ex, 404, error("No such path: " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        User u = user(form.get("email"));
        if (u == null || !u.password.equals(form.get("password"))) {
            send(ex, 401, error("Unauthorised"));
            return;
        }
        JsonObject info = GSON.toJsonTree(u).getAsJsonObject();
        info.remove("password");
        info.remove("packs");
        send(ex, 200, success(info));
    }

    private void register(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.get("email");
        if (email == null || email.isEmpty() || form.get("password") == null) {
            send(ex, 422, error("email and password are required"));
        } else if (user(email) != null) {
            send(ex, 409, error("The email has already been taken."));
        } else {
            User u = new User();
            u.id = String.valueOf(users.size() + 1);
            u.first_name = form.get("first_name");
            u.last_name = form.get("last_name");
            u.email = email;
            u.cell_num = form.get("cell_num");
            u.password = form.get("password");
            users.add(u);
            send(ex, 200, success(Collections.singletonMap("token", randomText(40))));
        }
    }

    private void createPin(HttpExchange ex, Map<String, String> form) throws IOException {
        User u = user(form.get("email"));
        if (u == null) {
            send(ex, 404, error("We can't find a user with that e-mail address."));
            return;
        }
        String pin = randomText(10);
        pins.put(u.email, pin);
        System.out.println("Mail to " + u.email + ": your password reset pin is " + pin);
        send(ex, 200, success(message("We have e-mailed your password reset pin!")));
    }

    private void updatePassword(HttpExchange ex, Map<String, String> form) throws IOException {
        User u = user(form.get("email"));
        String password = form.get("password");
        if (u == null || password == null || password.isEmpty() || !pins.remove(u.email, String.valueOf(form.get("token")))) {
            send(ex, 404, error("Unknown e-mail address, wrong reset pin or no password"));
            return;
        }
        u.password = password;
        send(ex, 200, success(message("Password updated")));
    }

    /** Answers 2xx only for an active password of the pack; deactivate also switches it off. */
    private void packPassword(HttpExchange ex, Map<String, String> form, boolean deactivate) throws IOException {
        for (PackPassword p : packPasswords) {
            if (p.active && String.valueOf(p.pack_id).equals(form.get("pack_id")) && p.password.equals(form.get("password"))) {
                if (deactivate) p.active = false;
                send(ex, 200, success(message(deactivate ? "Password deactivated" : "Password accepted")));
                return;
            }
        }
        send(ex, 401, error("Wrong or inactive pack password"));
    }

    private void listPacks(HttpExchange ex, List<Pack> list) throws IOException {
        JsonArray out = new JsonArray();
        for (Pack p : list) {
            JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
            o.remove("maps");
            out.add(o);
        }
        send(ex, 200, success(out));
    }

    private void userPacks(HttpExchange ex, Map<String, String> form) throws IOException {
        User u = user(form.get("email"));
        // The app may send the pack password under "password" (PackPassword stores it there), so
        // the user is found by email and names alone.
        if (u == null || !Objects.equals(u.first_name, form.get("first_name"))
                || !Objects.equals(u.last_name, form.get("last_name"))) {
            send(ex, 401, error("Unauthorised"));
            return;
        }
        List<Pack> owned = new ArrayList<>();
        for (Pack p : packs) {
            if (u.packs.contains(p.id)) owned.add(p);
        }
        listPacks(ex, owned);
    }

    private void packMaps(HttpExchange ex, Map<String, String> form) throws IOException {
        for (Pack p : packs) {
            if (String.valueOf(p.id).equals(form.get("packID"))) {
                send(ex, 200, success(p.maps));
                return;
            }
        }
        send(ex, 404, error("No such pack"));
    }

    /** The URLs name this server as the client reached it (its Host header). */
    private void allHints(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + port();
        List<Map<String, String>> out = new ArrayList<>();
        for (String filename : hints.keySet()) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("url", "http://" + host + "/hints/" + filename);
            m.put("filename", filename);
            out.add(m);
        }
        send(ex, 200, Collections.singletonMap("hints", out));
    }

    /** Reads the query string and a multipart or urlencoded body into one map of strings. */
    private static Map<String, String> readForm(HttpExchange ex, byte[] raw) {
        Map<String, String> form = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseUrlEncoded(query, form);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("multipart/form-data")) {
            parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type, form);
        } else if (type.contains("x-www-form-urlencoded")) {
            parseUrlEncoded(new String(raw, StandardCharsets.UTF_8), form);
        }
        return form;
    }

    private static void parseUrlEncoded(String text, Map<String, String> form) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** body is read as ISO-8859-1 so each char is one byte; values are turned back into UTF-8. */
    private static void parseMultipart(String body, String type, Map<String, String> form) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = NAME.matcher(part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            form.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(PIN_CHARS.charAt(RANDOM.nextInt(PIN_CHARS.length())));
        return sb.toString();
    }

    private static Map<String, Object> success(Object value) {
        return Collections.singletonMap("success", value);
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", text);
        return m;
    }

    private static Map<String, Object> error(String text) {
        return Collections.singletonMap("error", text);
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
