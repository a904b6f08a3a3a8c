package com.telvara;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.SchoolServer;
import stubs.StubSession;

/** Starts the server stand-in on a copy of stubs/ with rows added to a table (pages, rows of tomorrow). */
public final class StubData {

    private StubData() {
    }

    public static SchoolServer start(Context context, String table, JsonArray rows) throws IOException {
        Path stubs = StubSession.stubsDir();
        JsonObject data = new JsonParser().parse(new String(
                Files.readAllBytes(stubs.resolve("school-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray(table).addAll(rows);
        Path copy = Files.createTempDirectory("stubs");
        Files.write(copy.resolve("school-data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(stubs.resolve("session.properties"), copy.resolve("session.properties"));
        System.setProperty("stubs.dir", copy.toString());
        try {
            return StubSession.start(context);
        } finally {
            System.setProperty("stubs.dir", stubs.toString());
        }
    }

    /** Rows made from a JSON template whose %1$d takes the ids first, first + 1, ... */
    public static JsonArray rows(int first, int count, String template) {
        JsonArray rows = new JsonArray();
        for (int id = first; id < first + count; id++) {
            rows.add(new JsonParser().parse(String.format(template, id)));
        }
        return rows;
    }
}
