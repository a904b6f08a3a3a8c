package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The school server stand-in's paths of results and the password change.
 */
class PerformancePaths extends PathGroup {

    PerformancePaths(JsonObject data) {
        super(data);
    }

    @Override
    JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "getClassResults":
                return classResults(request, false);
            case "getTermClassResults":
                return classResults(request, true);
            case "getTestList":
                return testList(request, false);
            case "getTermTestList":
                return testList(request, true);
            case "changePassword":
                return changePassword(request);
            default:
                return null;
        }
    }

    /**
     * The class's tests of the subject (term tests or the others), each with the class's average.
     */
    private JsonObject classResults(JsonObject request, boolean term) {
        JsonArray results = new JsonArray();
        for (JsonObject test : tests(intOf(request, "ClassId", 0), intOf(request, "SubjectId", 0), term)) {
            int marked = 0;
            double total = 0;
            for (JsonElement mark : rows("TestMarks")) {
                if (intOf(mark.getAsJsonObject(), "TestId", 0) == intOf(test, "TestId", -1)) {
                    marked++;
                    total += mark.getAsJsonObject().get("Marks").getAsDouble();
                }
            }
            JsonObject row = row(test);
            row.addProperty("AverageMarks", marked == 0 ? "" : String.format(Locale.ROOT, "%.1f", total / marked));
            results.add(row);
        }
        JsonObject answer = result("Success", "");
        answer.add("ClassResults", results);
        return answer;
    }

    /**
     * The tests of the student's class in the subject (term tests or the others), with the student's
     * marks.
     */
    private JsonObject testList(JsonObject request, boolean term) {
        int studentId = intOf(request, "StudentId", 0);
        int classId = -1;
        for (JsonElement student : rows("Students")) {
            if (intOf(student.getAsJsonObject(), "StudentId", 0) == studentId) {
                classId = intOf(student.getAsJsonObject(), "ClassId", -1);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject test : tests(classId, intOf(request, "SubjectId", 0), term)) {
            JsonObject row = row(test);
            row.addProperty("Marks", "");
            for (JsonElement mark : rows("TestMarks")) {
                JsonObject m = mark.getAsJsonObject();
                if (intOf(m, "TestId", 0) == intOf(test, "TestId", -1) && intOf(m, "StudentId", 0) == studentId) {
                    row.add("Marks", m.get("Marks"));
                }
            }
            list.add(row);
        }
        JsonObject answer = result("Success", "");
        answer.add("ListOfAllTest", list);
        return answer;
    }

    private List<JsonObject> tests(int classId, int subjectId, boolean term) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonElement element : rows("Tests")) {
            JsonObject test = element.getAsJsonObject();
            if (intOf(test, "ClassId", 0) == classId && intOf(test, "SubjectId", 0) == subjectId
                    && test.get("IsTerm").getAsBoolean() == term) {
                tests.add(test);
            }
        }
        return tests;
    }

    private static JsonObject row(JsonObject test) {
        JsonObject row = new JsonObject();
        row.addProperty("TestName", stringOf(test, "TestName"));
        row.addProperty("TestDate", stringOf(test, "TestDate"));
        row.add("MaxMarks", test.get("MaxMarks"));
        return row;
    }

    /** Stores the user's new password when the old one matches the stored one. */
    private JsonObject changePassword(JsonObject request) {
        for (JsonElement element : rows("Users")) {
            JsonObject user = element.getAsJsonObject();
            if (intOf(user, "UserId", 0) == intOf(request, "UserId", -1)) {
                if (!stringOf(user, "Password").equals(stringOf(request, "OldPassword"))) {
                    return result("Failure", "The old password is wrong.");
                }
                user.addProperty("Password", stringOf(request, "NewPassword"));
                return result("Success", "Password changed successfully.");
            }
        }
        return result("Failure", "No such user.");
    }
}
