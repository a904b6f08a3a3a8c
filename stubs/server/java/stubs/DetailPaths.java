package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The school server stand-in's paths of work and notice details and comments. Works and Notices
 * rows are keyed as the app's models; a Comments row is a comment of the comment model, with
 * CommentOn ("work" or "notice") and OnId naming what it is on, and its replies in Reply.
 */
class DetailPaths extends PathGroup {

    /** The server's base URL, set when it starts; the audio URLs it gives begin with it. */
    String baseUrl = "";

    DetailPaths(JsonObject data) {
        super(data);
    }

    @Override
    JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "getWork":
                return withRow("Work", find("Works", "WorkId", intOf(request, "WorkId", 0)), "Work not found.");
            case "getNotice":
                return withRow("Notice", find("Notices", "NoticeId", intOf(request, "NoticeId", 0)), "Notice not found.");
            case "approveWork":
                return setOnWork(request, "WorkId", "ApprovalStatus", new JsonPrimitive(1));
            case "rejectWork":
                return setOnWork(request, "WorkId", "ApprovalStatus", new JsonPrimitive(2));
            case "updateWorkDescription":
                return setOnWork(request, "WorkId", "Description", request.get("Description"));
            case "enableComments":
                return setOnWork(request, "Id", "IsCommentEnabled", new JsonPrimitive(true));
            case "deleteWork":
                return remove(rows("Works"), "WorkId", intOf(request, "WorkId", 0), "Work not found.");
            case "deleteNotice":
                return remove(rows("Notices"), "NoticeId", intOf(request, "NoticeId", 0), "Notice not found.");
            case "markWorkSeen":
                return markSeen(find("Works", "WorkId", intOf(request, "WorkId", 0)), request.get("StudentId"));
            case "markNoticeSeen":
                return markSeen(find("Notices", "NoticeId", intOf(request, "NoticeId", 0)),
                        new JsonPrimitive(stringOf(request, "Entity") + " " + stringOf(request, "Id")));
            case "getAudioUrl":
                return getAudioUrl(request);
            case "fetchComments":
                return fetchComments(request);
            case "postComment":
                return postComment(request);
            case "removeComment":
                return remove(rows("Comments"), "Id", intOf(request, "CommentId", 0), "Comment not found.");
            case "removeSubComment":
                return removeSubComment(intOf(request, "SubCommentId", 0));
            default:
                return null;
        }
    }

    private JsonObject find(String table, String key, int id) {
        for (JsonElement row : rows(table)) {
            if (intOf(row.getAsJsonObject(), key, -1) == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withRow(String name, JsonObject row, String notFound) {
        if (row == null) {
            return result("Error", notFound);
        }
        JsonObject answer = result("Success", "");
        answer.add(name, row);
        return answer;
    }

    private JsonObject setOnWork(JsonObject request, String idKey, String field, JsonElement value) {
        JsonObject work = find("Works", "WorkId", intOf(request, idKey, 0));
        if (work == null) {
            return result("Error", "Work not found.");
        }
        work.add(field, value);
        return result("Success", "");
    }

    private static JsonObject remove(JsonArray rows, String key, int id, String notFound) {
        for (int i = 0; i < rows.size(); i++) {
            if (intOf(rows.get(i).getAsJsonObject(), key, -1) == id) {
                rows.remove(i);
                return result("Success", "");
            }
        }
        return result("Error", notFound);
    }

    /** Adds the viewer to the row's SeenBy list, once. */
    private static JsonObject markSeen(JsonObject row, JsonElement viewer) {
        if (row == null) {
            return result("Error", "Not found.");
        }
        if (!row.has("SeenBy")) {
            row.add("SeenBy", new JsonArray());
        }
        if (!row.getAsJsonArray("SeenBy").contains(viewer)) {
            row.getAsJsonArray("SeenBy").add(viewer);
        }
        return result("Success", "");
    }

    /** The URL of an attachment of a work (under WorkImages/) or a notice (NoticeImages/). */
    private JsonObject getAudioUrl(JsonObject request) {
        String name = stringOf(request, "FileName");
        String[][] places = {{"Works", "WorkImages/"}, {"Notices", "NoticeImages/"}};
        for (String[] place : places) {
            for (JsonElement row : rows(place[0])) {
                JsonElement attachments = row.getAsJsonObject().get("Attachments");
                for (JsonElement file : attachments == null ? new JsonArray() : attachments.getAsJsonArray()) {
                    if (stringOf(file.getAsJsonObject(), "FileName").equals(name)) {
                        return result("Success", baseUrl + place[1] + stringOf(request, "SchoolCode") + "/" + name);
                    }
                }
            }
        }
        return result("Error", "File not found.");
    }

    /** The comments on the asked work or notice, each with its replies as JSON text in Reply. */
    private JsonObject fetchComments(JsonObject request) {
        JsonArray comments = new JsonArray();
        for (JsonElement row : rows("Comments")) {
            JsonObject comment = row.getAsJsonObject();
            if (stringOf(comment, "CommentOn").equalsIgnoreCase(stringOf(request, "CommentOn"))
                    && intOf(comment, "OnId", -1) == intOf(request, "Id", 0)) {
                JsonObject shown = comment.deepCopy();
                shown.addProperty("Reply", comment.get("Reply").toString());
                comments.add(shown);
            }
        }
        JsonObject answer = result("Success", "");
        answer.add("Comments", comments);
        return answer;
    }

    /** Adds a comment written now by the user the request names (a parent by the student's name). */
    private JsonObject postComment(JsonObject request) {
        int id = 0;
        for (JsonElement row : rows("Comments")) {
            id = Math.max(id, intOf(row.getAsJsonObject(), "Id", 0));
        }
        JsonObject user = new JsonObject();
        user.addProperty("Name", intOf(request, "UserTypeId", 0) == 2
                ? nameOf("Students", "StudentId", intOf(request, "StudentId", 0), "StudentName")
                : nameOf("Teachers", "Id", intOf(request, "LoggedInId", 0), "Name"));
        user.addProperty("PhotoPath", "");
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", id + 1);
        comment.addProperty("CommentOn", stringOf(request, "CommentOn"));
        comment.addProperty("OnId", intOf(request, "Id", 0));
        comment.addProperty("CommentText", stringOf(request, "Comment"));
        comment.addProperty("CommentDate", new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.ENGLISH).format(new Date()));
        comment.addProperty("IsPublic", stringOf(request, "IsPublic"));
        comment.add("UserDetails", user);
        comment.add("Reply", new JsonArray());
        rows("Comments").add(comment);
        return result("Success", "SUCCESS");
    }

    private String nameOf(String table, String key, int id, String field) {
        JsonObject row = find(table, key, id);
        return row == null ? "" : stringOf(row, field);
    }

    private JsonObject removeSubComment(int subId) {
        for (JsonElement row : rows("Comments")) {
            JsonObject answer = remove(row.getAsJsonObject().getAsJsonArray("Reply"), "SubId", subId, "");
            if (answer.get("Status").getAsString().equals("Success")) {
                return answer;
            }
        }
        return result("Error", "Comment not found.");
    }
}
