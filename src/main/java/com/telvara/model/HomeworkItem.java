/*
 * Gson fills every field except previous from the keys in the SerializedName annotations, and the
 * getters hand each value back as stored, so the date strings reach callers unparsed and every
 * screen formats them itself. previous is the only field the app writes; being transient, Gson
 * neither reads it from nor writes it to JSON. Absent keys leave strings and the attachment list
 * null, ints 0 and booleans false.
 */
package com.telvara.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A work set for a class: homework, a test or an assignment. Dates come as "MM/dd/yyyy HH:mm:ss"
 * unless noted.
 */
public class HomeworkItem {

    @SerializedName("WorkId")
    private int workId;
    /**
     * "Homework", "Test" or "Assignment".
     */
    @SerializedName("WorkType")
    private String type;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("TeacherName")
    private String teacher;
    /**
     * Held as text rather than an int, so Gson stores a JSON number here in its string form, for
     * example 12 becomes "12".
     */
    @SerializedName("ClassId")
    private String classId;
    @SerializedName("ClassName")
    private String className;
    /**
     * The due date and time.
     */
    @SerializedName("DueDateTime")
    private String date;
    /**
     * The due date alone; empty when the work has none.
     */
    @SerializedName("DueDate")
    private String dueDate;
    /**
     * The date and time the work was created.
     */
    @SerializedName("CreatedDateTime")
    private String selectedDate;
    /**
     * The creation date alone, "MM/dd/yyyy".
     */
    @SerializedName("CreatedDate")
    private String createdDate;
    /**
     * Kept as the raw number the server sends; 0 when the key is absent.
     */
    @SerializedName("ApprovalStatus")
    private int approvalStatus;
    /**
     * Each of these three flags reads false when the response leaves its key out.
     */
    @SerializedName("IsWorkSubmitted")
    private boolean workSubmitted;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    @SerializedName("IsSolution")
    private boolean solution;
    @SerializedName("SolutionFileName")
    private String solutionFileName;
    @SerializedName("FileUrl")
    private String fileUrl;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("Link")
    private String link;
    /**
     * Null, not an empty list, when the key is absent, so callers check for null before iterating.
     */
    @SerializedName("Attachments")
    private ArrayList<Attachment> attachments;
    /**
     * Set by the previous-work list, not sent by the server.
     */
    private transient boolean previous;

    public int getWorkId() {
        return workId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getDate() {
        return date;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public boolean isWorkSubmitted() {
        return workSubmitted;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean isSolution() {
        return solution;
    }

    public String getSolutionFileName() {
        return solutionFileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the list object itself, so a caller that changes it changes this item's attachments
     * too.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * The only setter; previous starts false for every parsed item until a list marks it.
     */
    public void setPrevious(boolean previous) {
        this.previous = previous;
    }

    public boolean isPrevious() {
        return previous;
    }
}
