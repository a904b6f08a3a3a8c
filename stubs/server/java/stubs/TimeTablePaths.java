package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The school server stand-in's paths of timetables.
 */
class TimeTablePaths extends PathGroup {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    TimeTablePaths(JsonObject data) {
        super(data);
    }

    @Override
    JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "fetchTimeTableData": {
                // A class with no periods has no timetable: its TimeTableData is null.
                JsonObject answer = periods("ClassId", intOf(request, "ClassId", 0));
                if (answer.getAsJsonArray("TimeTableData").size() == 0) {
                    answer.add("TimeTableData", JsonNull.INSTANCE);
                }
                return answer;
            }
            case "fetchStudentTimeTable":
                JsonObject student = row("Students", "StudentId", intOf(request, "StudentId", 0));
                int classId = intOf(request, "ClassId", 0);
                if (student == null || intOf(student, "ClassId", 0) != classId) {
                    return result("Error", "The student is not in this class.");
                }
                return periods("ClassId", classId);
            case "getTeacherTimeTable":
                return periods("TeacherId", intOf(request, "TeacherId", 0));
            case "fetchTeacherClasses":
                return teacherClasses(intOf(request, "Id", -1));
            default:
                return null;
        }
    }

    /** The periods whose key field has the value, each with its class, subject and teacher. */
    private JsonObject periods(String key, int value) {
        JsonArray periods = new JsonArray();
        for (JsonElement element : rows("TimeTable")) {
            JsonObject period = element.getAsJsonObject();
            if (intOf(period, key, 0) == value) {
                periods.add(entry(period));
            }
        }
        JsonObject answer = result("Success", "");
        answer.add("TimeTableData", periods);
        return answer;
    }

    /**
     * One period as the app reads it. A teacher's class and subject are one teacher-class, known
     * by the id of its first period; the class's coordinator may send notices to it.
     */
    private JsonObject entry(JsonObject period) {
        int teacherId = intOf(period, "TeacherId", 0);
        JsonObject theClass = row("Classes", "ClassId", intOf(period, "ClassId", 0));
        JsonObject entry = new JsonObject();
        entry.addProperty("Day", DAYS[intOf(period, "Day", 1) - 1]);
        entry.addProperty("Time", stringOf(period, "StartTime") + "-" + stringOf(period, "EndTime"));
        entry.addProperty("StartTime", stringOf(period, "StartTime"));
        entry.addProperty("SortOrder", intOf(period, "SortOrder", 0));
        entry.addProperty("ClassId", intOf(theClass, "ClassId", 0));
        entry.addProperty("ClassName", stringOf(theClass, "ClassName") + "-" + stringOf(theClass, "SectionName"));
        entry.addProperty("SubjectId", intOf(period, "SubjectId", 0));
        entry.addProperty("SubjectName", stringOf(row("Subjects", "SubjectId", intOf(period, "SubjectId", 0)), "SubjectName"));
        entry.addProperty("TeacherId", teacherId);
        entry.addProperty("UserTeacherId", teacherId);
        entry.addProperty("Name", stringOf(row("Teachers", "Id", teacherId), "Name"));
        entry.addProperty("TeacherClassId", teacherClassId(intOf(period, "TeacherId", 0),
                intOf(period, "ClassId", 0), intOf(period, "SubjectId", 0)));
        boolean coordinator = intOf(theClass, "CoordinatorId", 0) == teacherId;
        entry.addProperty("IsCoordinatorClass", coordinator);
        entry.addProperty("IsNoticeAllowed", coordinator);
        entry.addProperty("Options", stringOf(period, "Options"));
        return entry;
    }

    /** Every class for -1; otherwise the classes the teacher coordinates or has a period in. */
    private JsonObject teacherClasses(int teacherId) {
        JsonArray classes = new JsonArray();
        for (JsonElement element : rows("Classes")) {
            JsonObject theClass = element.getAsJsonObject();
            boolean teaches = teacherId == -1 || intOf(theClass, "CoordinatorId", 0) == teacherId;
            for (JsonElement period : rows("TimeTable")) {
                teaches |= intOf(period.getAsJsonObject(), "TeacherId", 0) == teacherId
                        && intOf(period.getAsJsonObject(), "ClassId", 0) == intOf(theClass, "ClassId", 0);
            }
            if (teaches) {
                JsonObject choice = new JsonObject();
                for (String key : new String[]{"ClassId", "ClassName", "SectionName"}) {
                    choice.add(key, theClass.get(key));
                }
                classes.add(choice);
            }
        }
        JsonObject answer = result("Success", "");
        answer.add("Classes", classes);
        return answer;
    }

    /** The row of a table whose key field has the value, or null when none has. */
    private JsonObject row(String table, String key, int value) {
        for (JsonElement element : rows(table)) {
            if (intOf(element.getAsJsonObject(), key, 0) == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
