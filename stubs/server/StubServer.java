/*
 * A stand-in for the app's portal server (https://portal.example) and quiz server
 * (https://quizserver.example), for runs and tests on this machine. One HTTPS server on
 * 127.0.0.1:443 serves both names (stubs/hosts points them here; their paths differ). Levels,
 * quizzes and videos come from stubs/server/data.json; users, OTPs and results live in memory.
 * The OTP that a real server would send by SMS is printed to standard output instead.
 *
 * Alone:    java -cp gson-2.10.1.jar stubs/server/StubServer.java   (from the project root)
 * In tests: StubServer server = StubServer.start(); ... server.stop();
 */
package com.lantalio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves both sites from one handler that picks a method by request method and path; each method
 * answers with a JSON object holding status, message and, when present, data, sent with code 200
 * even when status is false, while an unknown route gives 404 and any RuntimeException, such as a
 * body that is not a JSON object, gives 400. Calls must come in order: an OTP request for a mobile
 * number, then sign-up with that OTP, which issues the next numeric UserId from 1 upward. Results
 * and both video calls refuse any UserId not issued this way, and tests can read the stored OTPs
 * and results through otpFor and resultsFor.
 */
public class StubServer {
    private static final String DIR = "stubs/server/";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new ConcurrentHashMap<>();          // mobile -> last OTP
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();     // UserId -> user
    private final Map<String, List<Map<String, String>>> results = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1);

    /** Loads stubs/server/data.json and stub.p12 (paths relative to the project root) and listens on 127.0.0.1:443. */
    public static StubServer start() throws IOException, GeneralSecurityException {
        return new StubServer();
    }

    private StubServer() throws IOException, GeneralSecurityException {
        data = JsonParser.parseString(Files.readString(Path.of(DIR + "data.json"))).getAsJsonObject();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "stub.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last sent to this mobile number, or null if none was. */
    public String otpFor(String mobile) {
        return otps.get(mobile);
    }

    /** The results posted for this UserId, oldest first, each with the form's fields. */
    public List<Map<String, String>> resultsFor(String userId) {
        return new ArrayList<>(results.getOrDefault(userId, List.of()));
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        int code = 200;
        try {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            switch (route) {
                case "GET /Application/SendOTPExternalLoginUser": answer = sendOtp(query); break;
                case "POST /Application/ExternalLoginUser": answer = signUp(JsonParser.parseString(body(ex)).getAsJsonObject()); break;
                case "GET /Login/AbacusQuizLevel": answer = quizzesOfLevel(query); break;
                case "GET /Login/AbacusQuiz": answer = questionsOfQuiz(query); break;
                case "POST /Login/AbacusResult": answer = saveResult(form(body(ex))); break;
                case "GET /Application/GetCourseVideoList": answer = videoList(query); break;
                case "GET /Application/GetVideoDetails": answer = videoDetails(query); break;
                default: answer = reply(false, "Not found: " + route, null); code = 404;
            }
        } catch (RuntimeException e) {
            answer = reply(false, "Bad request: " + e.getMessage(), null);
            code = 400;
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JsonObject sendOtp(Map<String, String> q) {
        String mobile = q.getOrDefault("MobileNo", "");
        if (!mobile.matches("\\d{10}")) {
            return reply(false, "Enter a valid 10-digit mobile number", null);
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": your OTP is " + otp);
        return reply(true, "OTP sent to " + mobile, null);
    }

    private JsonObject signUp(JsonObject body) {
        String mobile = text(body, "MobileNo");
        String otp = text(body, "OTP");
        if (otp.isEmpty() || !otp.equals(otps.get(mobile))) {
            return reply(false, "Invalid OTP", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("UserId", nextUserId.getAndIncrement());
        user.addProperty("UserName", text(body, "UserName"));
        user.addProperty("OTP", otp);
        user.addProperty("UserTypeId", 2);
        user.addProperty("IsExternal", true);
        users.put(user.get("UserId").getAsString(), user);
        return reply(true, "Registration successful", user);
    }

    private JsonObject quizzesOfLevel(Map<String, String> q) {
        JsonObject level = find(data.getAsJsonArray("levels"), "LevelId", q.get("LevelId"));
        if (level == null) {
            return reply(false, "No such level", null);
        }
        return reply(true, "Success", pick(level.getAsJsonArray("Quizzes"), "AbacusId", "AbacusName"));
    }

    private JsonObject questionsOfQuiz(Map<String, String> q) {
        for (JsonElement level : data.getAsJsonArray("levels")) {
            JsonObject quiz = find(level.getAsJsonObject().getAsJsonArray("Quizzes"), "AbacusId", q.get("AbacusId"));
            if (quiz != null) {
                return reply(true, "Success", quiz.getAsJsonArray("Questions"));
            }
        }
        return reply(true, "No questions", new JsonArray());
    }

    private JsonObject saveResult(Map<String, String> form) {
        String userId = form.getOrDefault("UserId", "");
        if (!users.containsKey(userId)) {
            return reply(false, "Unknown user", null);
        }
        results.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(form);
        return reply(true, "Result saved", null);
    }

    private JsonObject videoList(Map<String, String> q) {
        JsonObject course = find(data.getAsJsonArray("courses"), "CourseId", q.get("CourseId"));
        if (!users.containsKey(q.getOrDefault("UserId", ""))) {
            return reply(false, "Unknown user", null);
        }
        if (course == null) {
            return reply(false, "No such course", null);
        }
        return reply(true, "Success", pick(course.getAsJsonArray("Videos"), "VideoId", "VideoName"));
    }

    private JsonObject videoDetails(Map<String, String> q) {
        if (!users.containsKey(q.getOrDefault("UserId", ""))) {
            return reply(false, "Unknown user", null);
        }
        for (JsonElement course : data.getAsJsonArray("courses")) {
            JsonObject video = find(course.getAsJsonObject().getAsJsonArray("Videos"), "VideoId", q.get("VideoId"));
            if (video != null) {
                JsonObject detail = new JsonObject();
                detail.add("VideoPath", video.get("VideoPath"));
                return reply(true, "Success", detail);
            }
        }
        return reply(false, "No such video", null);
    }

    /** The element of the array whose field key, read as text, equals value; null if none. */
    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Each element of the array with only the given fields. */
    private static JsonArray pick(JsonArray array, String... keys) {
        JsonArray picked = new JsonArray();
        for (JsonElement e : array) {
            JsonObject o = new JsonObject();
            for (String key : keys) {
                o.add(key, e.getAsJsonObject().get(key));
            }
            picked.add(o);
        }
        return picked;
    }

    private static JsonObject reply(boolean status, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Decodes a query string or form-urlencoded body; null gives an empty map. */
    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server for portal.example and quizserver.example on https://127.0.0.1:443 (Ctrl-C stops it)");
    }
}
