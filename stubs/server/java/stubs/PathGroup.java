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

    /** The id of a teacher's subject in a class (subjectId -1: any of theirs), or 0 for none. */
    protected int teacherClassId(int teacherId, int classId, int subjectId) {
        for (JsonElement element : rows("TeacherClasses")) {
            JsonObject row = element.getAsJsonObject();
            if (intOf(row, "TeacherId", 0) == teacherId && intOf(row, "ClassId", 0) == classId
                    && (subjectId == -1 || intOf(row, "SubjectId", 0) == subjectId)) {
                return intOf(row, "TeacherClassId", 0);
            }
        }
        return 0;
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
