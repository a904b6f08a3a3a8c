package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The school server stand-in's paths of class lists, student lists and search.
 */
class ClassPaths extends PathGroup {

    ClassPaths(JsonObject data) {
        super(data);
    }

    @Override
    JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "getClasses":
                return getClasses(request);
            case "getTimeTable":
                return getTimeTable(request);
            case "getStudentList":
                return getStudentList(request);
            case "searchStudents":
                return searchStudents(request);
            default:
                return null;
        }
    }

    /** All classes of the category (-1: any), or only a teacher's (Id not -1): taught or coordinated. */
    private JsonObject getClasses(JsonObject request) {
        int teacherId = intOf(request, "Id", -1);
        Set<Integer> ids = teacherId == -1 ? null : teacherClasses(teacherId, true);
        JsonObject answer = result("Success", "");
        answer.add("Classes", classes(ids, intOf(request, "CategoryId", -1), teacherId));
        answer.add("Categories", rows("Categories"));
        return answer;
    }

    /** The classes in which the teacher has a period, of the category (-1: any). */
    private JsonObject getTimeTable(JsonObject request) {
        int teacherId = intOf(request, "TeacherId", -1);
        Set<Integer> ids = teacherClasses(teacherId, false);
        JsonObject answer = result("Success", "");
        answer.add("TimeTableData", classes(ids, intOf(request, "CategoryId", -1), teacherId));
        answer.add("Categories", rows("Categories"));
        return answer;
    }

    /** The students of a class, by roll number or (SortBy "Name") by name. */
    private JsonObject getStudentList(JsonObject request) {
        int classId = intOf(request, "ClassId", -1);
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement row : rows("Students")) {
            if (intOf(row.getAsJsonObject(), "ClassId", -1) == classId) {
                students.add(row.getAsJsonObject());
            }
        }
        if ("Name".equals(stringOf(request, "SortBy"))) {
            students.sort(Comparator.comparing(s -> stringOf(s, "StudentName").toLowerCase(Locale.ROOT)));
        } else {
            students.sort(Comparator.comparingInt(s -> intOf(s, "RollNo", 0)));
        }
        JsonObject answer = result("Success", "");
        answer.add("Students", array(students));
        return answer;
    }

    /**
     * The students whose name holds the search text (case ignored); for a teacher (TeacherId not
     * -1) only those of the classes they teach, and of those they coordinate when IsCord is true.
     */
    private JsonObject searchStudents(JsonObject request) {
        int teacherId = intOf(request, "TeacherId", -1);
        Set<Integer> ids = teacherId == -1 ? null
                : teacherClasses(teacherId, request.has("IsCord") && request.get("IsCord").getAsBoolean());
        String text = stringOf(request, "Searchstring").toLowerCase(Locale.ROOT);
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement row : rows("Students")) {
            JsonObject student = row.getAsJsonObject();
            if ((ids == null || ids.contains(intOf(student, "ClassId", -1)))
                    && stringOf(student, "StudentName").toLowerCase(Locale.ROOT).contains(text)) {
                students.add(student);
            }
        }
        JsonObject answer = result("Success", "");
        answer.add("Students", array(students));
        return answer;
    }

    /** The ids of the classes a teacher has periods in, and of those they coordinate if asked. */
    private Set<Integer> teacherClasses(int teacherId, boolean coordinated) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement period : rows("TimeTable")) {
            if (intOf(period.getAsJsonObject(), "TeacherId", -1) == teacherId) {
                ids.add(intOf(period.getAsJsonObject(), "ClassId", -1));
            }
        }
        for (JsonElement row : rows("Classes")) {
            if (coordinated && intOf(row.getAsJsonObject(), "CoordinatorId", -1) == teacherId) {
                ids.add(intOf(row.getAsJsonObject(), "ClassId", -1));
            }
        }
        return ids;
    }

    /**
     * The classes among the ids (null: all) of the category (-1: any), in the table's order, each
     * with the teacher-class id of the teacher (-1: of the class's coordinator).
     */
    private JsonArray classes(Set<Integer> ids, int categoryId, int teacherId) {
        JsonArray classes = new JsonArray();
        for (JsonElement row : rows("Classes")) {
            JsonObject item = row.getAsJsonObject();
            if ((ids == null || ids.contains(intOf(item, "ClassId", -1)))
                    && (categoryId == -1 || intOf(item, "CategoryId", -1) == categoryId)) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("TeacherClassId", teacherClassId(teacherId == -1
                        ? intOf(item, "CoordinatorId", -1) : teacherId, intOf(item, "ClassId", -1), -1));
                classes.add(copy);
            }
        }
        return classes;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
