package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the school server stand-in: answers some of the paths, computing each answer from the
 * stand-in's data and the request.
 */
abstract class PathGroup {

    protected final JsonObject data;

    PathGroup(JsonObject data) {
        this.data = data;
    }

    /** The answer of one path, or null when the path is not of this group. */
    abstract JsonObject answer(String path, JsonObject request);

    /** The rows of a table of the data, made empty when the data has none. */
    protected JsonArray rows(String table) {
        if (!data.has(table)) {
            data.add(table, new JsonArray());
        }
        return data.getAsJsonArray(table);
    }

    protected static int intOf(JsonObject object, String key, int otherwise) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? otherwise : value.getAsInt();
    }

    protected static String stringOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    protected static JsonObject result(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        return answer;
    }
}
