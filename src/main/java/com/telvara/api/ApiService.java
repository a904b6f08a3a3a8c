/*
 * Retrofit builds each call from these declarations. The path is joined to the client's base URL,
 * and the token goes out as the Authorization header exactly as passed. The Gson converter writes
 * the JsonObject body and parses the answer into a JsonObject. A Call sends nothing until execute
 * or enqueue, and each Call runs once, so a retry needs clone. Paths have no leading slash, so
 * they resolve under the base URL's path: with a base ending in api/, getClasses posts to
 * api/getClasses.
 */
package com.telvara.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The school server's calls: each posts a JSON body with the session's token and answers JSON.
 */
public interface ApiService {

    /**
     * Each method down to changePassword takes the same two arguments and differs only in its
     * path. The fields each body needs are set by callers, so none is checked here.
     */
    @POST("getFreeTeachers")
    Call<JsonObject> getFreeTeachers(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Retrofit leaves out the Authorization header when token is null, so the request then goes
     * out without it.
     */
    @POST("searchStudents")
    Call<JsonObject> searchStudents(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getClasses")
    Call<JsonObject> getClasses(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTimeTable")
    Call<JsonObject> getTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getStudentList")
    Call<JsonObject> getStudentList(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The path is sent as written, case included, so it must match the server's name exactly.
     */
    @POST("getPreviousNotices")
    Call<JsonObject> getPreviousNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getPreviousWorks")
    Call<JsonObject> getPreviousWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getDayReport")
    Call<JsonObject> getDayReport(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getNoticesById")
    Call<JsonObject> getNoticesById(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTeacherNotices")
    Call<JsonObject> getTeacherNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getNotices")
    Call<JsonObject> getNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("retrieveNotifications")
    Call<JsonObject> retrieveNotifications(@Header("Authorization") String token, @Body JsonObject body);

    @POST("markNotificationRead")
    Call<JsonObject> markNotificationRead(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * An error status from the server still ends in the callback's onResponse, with a null body;
     * only transport or parse failures reach onFailure.
     */
    @POST("getWork")
    Call<JsonObject> getWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getNotice")
    Call<JsonObject> getNotice(@Header("Authorization") String token, @Body JsonObject body);

    @POST("approveWork")
    Call<JsonObject> approveWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("rejectWork")
    Call<JsonObject> rejectWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("deleteWork")
    Call<JsonObject> deleteWork(@Header("Authorization") String token, @Body JsonObject body);

    @POST("updateWorkDescription")
    Call<JsonObject> updateWorkDescription(@Header("Authorization") String token, @Body JsonObject body);

    @POST("deleteNotice")
    Call<JsonObject> deleteNotice(@Header("Authorization") String token, @Body JsonObject body);

    @POST("enableComments")
    Call<JsonObject> enableComments(@Header("Authorization") String token, @Body JsonObject body);

    @POST("markWorkSeen")
    Call<JsonObject> markWorkSeen(@Header("Authorization") String token, @Body JsonObject body);

    @POST("markNoticeSeen")
    Call<JsonObject> markNoticeSeen(@Header("Authorization") String token, @Body JsonObject body);

    @POST("fetchComments")
    Call<JsonObject> fetchComments(@Header("Authorization") String token, @Body JsonObject body);

    @POST("postComment")
    Call<JsonObject> postComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("removeComment")
    Call<JsonObject> removeComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("removeSubComment")
    Call<JsonObject> removeSubComment(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Parsing is into JsonObject, so an answer whose top level is a JSON array fails in the
     * converter and reaches onFailure.
     */
    @POST("fetchTimeTableData")
    Call<JsonObject> fetchTimeTableData(@Header("Authorization") String token, @Body JsonObject body);

    @POST("fetchStudentTimeTable")
    Call<JsonObject> fetchStudentTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("fetchTeacherClasses")
    Call<JsonObject> fetchTeacherClasses(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTeacherTimeTable")
    Call<JsonObject> getTeacherTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getClassResults")
    Call<JsonObject> getClassResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTermClassResults")
    Call<JsonObject> getTermClassResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTestList")
    Call<JsonObject> getTestList(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTermTestList")
    Call<JsonObject> getTermTestList(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The token is the only header on these calls; anything else the server needs goes in the
     * body.
     */
    @POST("changePassword")
    Call<JsonObject> changePassword(@Header("Authorization") String token, @Body JsonObject body);

    /** Asks for the URL of an uploaded audio file; it needs no session token. */
    @POST("getAudioUrl")
    Call<JsonObject> getAudioUrl(@Body JsonObject body);
}
