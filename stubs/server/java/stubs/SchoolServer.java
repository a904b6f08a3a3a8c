package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the school server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the paths ApiService declares, each answer computed from the data of
 * stubs/school-data.json (held in memory) and the request's JSON body.
 */
public class SchoolServer {

    private final JsonObject data;
    private final List<PathGroup> groups = new ArrayList<>();
    private final Path filesDir;
    private final DetailPaths details;
    private HttpServer server;

    public SchoolServer(Path dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getAsJsonObject();
        groups.add(new ClassPaths(data));
        groups.add(new NoticePaths(data));
        details = new DetailPaths(data);
        groups.add(details);
        filesDir = dataFile.toAbsolutePath().resolveSibling("files").normalize();
        groups.add(new TimeTablePaths(data));
        groups.add(new PerformancePaths(data));
    }

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        details.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return details.baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            serveFile(exchange);
            return;
        }
        JsonObject answer;
        int status = 200;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            answer = answer(exchange.getRequestURI().getPath().substring(1), request);
        } catch (RuntimeException e) {
            answer = result("Error", e.toString());
        }
        if (answer == null) {
            status = 404;
            answer = result("Error", "Unknown path " + exchange.getRequestURI().getPath());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a file kept under stubs/files at the request's path (UploadedPdf/, WorkImages/...), or 404. */
    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = filesDir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(filesDir) && Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of one path, or null for a path the server doesn't know. */
    synchronized JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "getFreeTeachers":
                return getFreeTeachers(request);
            default:
                for (PathGroup group : groups) {
                    JsonObject answer = group.answer(path, request);
                    if (answer != null) {
                        return answer;
                    }
                }
                return null;
        }
    }

    /**
     * The teachers with no period on the asked day (Id: 1 for Monday to 7 for Sunday); a day with
     * no period at all (no school) has no FreeTeachersInfo.
     */
    private JsonObject getFreeTeachers(JsonObject request) {
        int day = request.get("Id").getAsInt();
        Set<Integer> busy = new HashSet<>();
        for (JsonElement period : data.getAsJsonArray("TimeTable")) {
            if (period.getAsJsonObject().get("Day").getAsInt() == day) {
                busy.add(period.getAsJsonObject().get("TeacherId").getAsInt());
            }
        }
        JsonArray free = new JsonArray();
        for (JsonElement teacher : data.getAsJsonArray("Teachers")) {
            if (!busy.contains(teacher.getAsJsonObject().get("Id").getAsInt())) {
                free.add(teacher);
            }
        }
        JsonObject answer = result("Success", "");
        if (!busy.isEmpty()) {
            answer.add("FreeTeachersInfo", free);
        }
        return answer;
    }

    private static JsonObject result(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        return answer;
    }
}
