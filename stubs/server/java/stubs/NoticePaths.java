package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The school server stand-in's paths of notices, homework lists and notifications. Lists come
 * newest first (highest id first); a page holds at most ChunkSize rows with ids below ChunkStart
 * (all ids for -1 or 0). A notice is for everyone when its EntityFor is "School", otherwise for
 * the classes or teachers its EntityIds name; a work is for its ClassId, set by its TeacherId in
 * its TeacherClassId; a notification is for its UserTypeId and UserId.
 */
class NoticePaths extends PathGroup {

    NoticePaths(JsonObject data) {
        super(data);
    }

    @Override
    JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "getPreviousNotices":
                return list("Notices", page("Notices", "NoticeId", request,
                        row -> noticeFor(row, request) && onOrBefore(row, "NoticeDate", request)));
            case "getPreviousWorks":
                if (request.has("TeacherClassId")) {
                    int teacherClassId = intOf(request, "TeacherClassId", 0);
                    return list("PrevWorks", works(page("Works", "WorkId", request,
                            row -> intOf(row, "TeacherClassId", 0) == teacherClassId), 0));
                }
                return list("Works", works(page("Works", "WorkId", request,
                        row -> workFor(row, request) && onOrBefore(row, "CreatedDate", request)),
                        intOf(request, "StudentId", 0)));
            case "getDayReport":
                return dayReport(request);
            case "getNoticesById":
                return list("ShowNotices", page("Notices", "NoticeId", request,
                        row -> parentsNotice(row, intOf(request, "Id", 0))));
            case "getTeacherNotices": {
                int teacherClassId = intOf(request, "TeacherClassId", 0);
                return list("ShowNotices", page("Notices", "NoticeId", request,
                        row -> intOf(row, "CreatedBy", 0) == intOf(request, "UserId", 0)
                                && (teacherClassId <= 0 || intOf(row, "TeacherClassId", 0) == teacherClassId)));
            }
            case "getNotices":
                return list("ShowNotices", page("Notices", "NoticeId", request,
                        row -> intOf(row, "CreatedBy", 0) == intOf(request, "UserId", 0)));
            case "retrieveNotifications":
                return list("RetreiveNotification", page("Notifications", "Id", request,
                        row -> notificationFor(row, request)));
            case "markNotificationRead":
                for (JsonElement row : rows("Notifications")) {
                    if (intOf(row.getAsJsonObject(), "Id", 0) == intOf(request, "Id", 0)) {
                        row.getAsJsonObject().addProperty("IsRead", true);
                        return result("Success", "Notification marked as read");
                    }
                }
                return result("Error", "No such notification");
            default:
                return null;
        }
    }

    /** The student's works up to EffectiveDate; with EffectiveText "PENDING" only those not handed in. */
    private JsonObject dayReport(JsonObject request) {
        int studentId = intOf(request, "StudentId", 0);
        boolean pending = stringOf(request, "EffectiveText").equalsIgnoreCase("PENDING");
        JsonObject report = new JsonObject();
        report.add("Works", works(page("Works", "WorkId", new JsonObject(),
                row -> intOf(row, "ClassId", 0) == classOf(studentId) && onOrBefore(row, "CreatedDate", request)
                        && !(pending && submitted(row, studentId))), studentId));
        JsonObject answer = result("Success", "");
        answer.add("DayReport", report);
        return answer;
    }

    private boolean noticeFor(JsonObject row, JsonObject request) {
        int studentId = intOf(request, "StudentId", 0);
        return studentId > 0 ? addressed(row, "Class", classOf(studentId))
                : addressed(row, stringOf(request, "Entity"), intOf(request, "EntityId", 0));
    }

    /** For the school, or for a class of one of the parent's children. */
    private boolean parentsNotice(JsonObject row, int parentId) {
        for (JsonElement student : rows("Students")) {
            if (intOf(student.getAsJsonObject(), "ParentId", 0) == parentId
                    && addressed(row, "Class", intOf(student.getAsJsonObject(), "ClassId", 0))) {
                return true;
            }
        }
        return stringOf(row, "EntityFor").equalsIgnoreCase("School");
    }

    private static boolean addressed(JsonObject notice, String entity, int id) {
        if (stringOf(notice, "EntityFor").equalsIgnoreCase("School")) {
            return true;
        }
        if (!stringOf(notice, "EntityFor").equalsIgnoreCase(entity) || !notice.has("EntityIds")) {
            return false;
        }
        for (JsonElement entityId : notice.getAsJsonArray("EntityIds")) {
            if (entityId.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** A student's works are their class's; a teacher's those they set; a class's its own. */
    private boolean workFor(JsonObject row, JsonObject request) {
        int studentId = intOf(request, "StudentId", 0);
        String entity = stringOf(request, "Entity");
        int id = intOf(request, "EntityId", 0);
        if (studentId > 0) {
            return intOf(row, "ClassId", 0) == classOf(studentId);
        }
        if (entity.equalsIgnoreCase("Teacher")) {
            return intOf(row, "TeacherId", 0) == id;
        }
        return !entity.equalsIgnoreCase("Class") || intOf(row, "ClassId", 0) == id;
    }

    private static boolean notificationFor(JsonObject row, JsonObject request) {
        int userId = intOf(request, "UserId", -1);
        int statusId = intOf(request, "StatusId", -1);
        int categoryId = intOf(request, "CategoryId", -1);
        return intOf(row, "UserTypeId", 0) == intOf(request, "UserTypeId", 0)
                && (userId == -1 || intOf(row, "UserId", 0) == userId)
                && (statusId == -1 || row.get("IsRead").getAsBoolean() == (statusId == 1))
                && (categoryId == -1 || intOf(row, "CategoryId", 0) == categoryId);
    }

    /** Copies of the works with IsWorkSubmitted told for the student (false for none). */
    private static JsonArray works(JsonArray rows, int studentId) {
        JsonArray works = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject work = row.getAsJsonObject().deepCopy();
            work.addProperty("IsWorkSubmitted", submitted(work, studentId));
            works.add(work);
        }
        return works;
    }

    private static boolean submitted(JsonObject work, int studentId) {
        if (work.has("SubmittedBy")) {
            for (JsonElement student : work.getAsJsonArray("SubmittedBy")) {
                if (student.getAsInt() == studentId) {
                    return true;
                }
            }
        }
        return false;
    }

    private int classOf(int studentId) {
        for (JsonElement student : rows("Students")) {
            if (intOf(student.getAsJsonObject(), "StudentId", 0) == studentId) {
                return intOf(student.getAsJsonObject(), "ClassId", 0);
            }
        }
        return -1;
    }

    /** Whether the row's "MM/dd/yyyy" date is not after the request's EffectiveDate ("MMM dd, yyyy"). */
    private static boolean onOrBefore(JsonObject row, String field, JsonObject request) {
        Date last = parse("MMM dd, yyyy", stringOf(request, "EffectiveDate"));
        Date date = parse("MM/dd/yyyy", stringOf(row, field));
        return last == null || date != null && !date.after(last);
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The kept rows of a table, highest id first, below ChunkStart and at most ChunkSize of them. */
    private JsonArray page(String table, String idKey, JsonObject request, Predicate<JsonObject> keep) {
        int start = intOf(request, "ChunkStart", -1);
        int size = intOf(request, "ChunkSize", Integer.MAX_VALUE);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement element : rows(table)) {
            JsonObject row = element.getAsJsonObject();
            if ((start <= 0 || intOf(row, idKey, 0) < start) && keep.test(row)) {
                kept.add(row);
            }
        }
        kept.sort(Comparator.comparingInt((JsonObject row) -> intOf(row, idKey, 0)).reversed());
        JsonArray page = new JsonArray();
        for (int i = 0; i < kept.size() && i < size; i++) {
            page.add(kept.get(i));
        }
        return page;
    }

    private static JsonObject list(String key, JsonArray rows) {
        JsonObject answer = result("Success", "");
        answer.add(key, rows);
        return answer;
    }
}
