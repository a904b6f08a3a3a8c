package com.telvara.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a work or a notice, with the user who wrote it. Its replies (sub-comments) come
 * in "Reply" as JSON text that the comment list reads itself.
 */
public class Comment {

    @SerializedName("Id")
    private String id;
    @SerializedName("CommentText")
    private String commentText;
    /**
     * When the comment was written, "MMM dd yyyy hh:mma".
     */
    @SerializedName("CommentDate")
    private String commentDate;
    @SerializedName("UserDetails")
    private User user;
    @SerializedName("Reply")
    private String reply;
    /**
     * The written date as the list shows it, made from commentDate by the comment screen.
     */
    private transient String createdAt;

    public String getId() {
        return id;
    }

    public String getCommentText() {
        return commentText;
    }

    /**
     * The raw date the comment was written, from which the screen builds createdAt.
     */
    public String getCommentDate() {
        return commentDate;
    }

    public User getUser() {
        return user;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * The writer of a comment.
     */
    public static class User {

        @SerializedName("Name")
        private String name;
        @SerializedName("PhotoPath")
        private String photoPath;

        public String getName() {
            return name;
        }

        /**
         * The photo path as the server sends it, or "" when it sends none, the same value the
         * screen reads from a sub-comment's user.
         */
        public String getPhotoPath(Context context) {
            return photoPath == null ? "" : photoPath;
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The replies as the comment screen stored them: the "Reply" value in its JSON form.
     */
    public String getReply() {
        return reply;
    }
}
