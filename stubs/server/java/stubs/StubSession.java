package stubs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvara.utils.SessionPrefs;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in for sign-in, which is not rebuilt: starts the school server stand-in and puts the
 * session of stubs/session.properties, with the server's base URL, into SessionPrefs.
 */
public final class StubSession {

    private StubSession() {
    }

    public static Path stubsDir() {
        return Paths.get(System.getProperty("stubs.dir", "stubs"));
    }

    public static SchoolServer start(Context context) throws IOException {
        SchoolServer server = new SchoolServer(stubsDir().resolve("school-data.json"));
        String baseUrl = server.start();
        Properties session = new Properties();
        try (Reader reader = Files.newBufferedReader(stubsDir().resolve("session.properties"))) {
            session.load(reader);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String key : session.stringPropertyNames()) {
            editor.putString(key, session.getProperty(key));
        }
        editor.putString("BaseUrl", baseUrl).commit();
        return server;
    }
}
