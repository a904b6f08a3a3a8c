/*
 * Gson fills each field from the key named in its SerializedName, since the class has no
 * constructor or setters; the getters return values as stored, so dates arrive as raw text with
 * any quotes still in them. Absent keys leave strings and lists null, noticeId 0 and
 * commentEnabled false.
 */
package com.telvara.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A notice sent to the school, classes, sections or people. Dates come as "MM/dd/yyyy",
 * sometimes in quotes.
 */
public class Notice {

    @SerializedName("NoticeId")
    private int noticeId;
    @SerializedName("NoticeType")
    private String noticeType;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    /**
     * getNoticeDate returns this untouched, so a caller removes any surrounding quotes before
     * parsing the date.
     */
    @SerializedName("NoticeDate")
    private String noticeDate;
    /**
     * The date the notice was created.
     */
    @SerializedName("NoticeCreationDate")
    private String selectedDate;
    /**
     * Who the notice is for: "School", "Class", "Section", ...
     */
    @SerializedName("EntityFor")
    private String entityFor;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    /**
     * Both lists are null when their keys are absent, and their getters return the stored list
     * objects, so a caller's changes show in this notice.
     */
    @SerializedName("Attachments")
    private ArrayList<Attachment> attachments;
    @SerializedName("Recipients")
    private ArrayList<RecipientItem> recipients;

    public int getNoticeId() {
        return noticeId;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getEntityFor() {
        return entityFor;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<RecipientItem> getRecipients() {
        return recipients;
    }
}
