package com.telvara.model;

import com.google.gson.annotations.SerializedName;

/**
 * One period of a timetable: a subject taught to a class by a teacher on a weekday.
 */
public class TimeTableEntry {

    /**
     * Weekday name, full or short ("Wednesday", "Wed").
     */
    @SerializedName("Day")
    private String day;
    /**
     * Period time as "hh:mm a-hh:mm a".
     */
    @SerializedName("Time")
    private String time;
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("SortOrder")
    private Integer sortOrder;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("SubjectId")
    private int subjectId;
    @SerializedName("SubjectName")
    private String subjectName;
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("UserTeacherId")
    private int userTeacherId;
    @SerializedName("TeacherClassId")
    private int teacherClassId;
    /**
     * The teacher's name.
     */
    @SerializedName("Name")
    private String name;
    @SerializedName("IsCoordinatorClass")
    private boolean coordinatorClass;
    @SerializedName("IsNoticeAllowed")
    private boolean noticeAllowed;
    /**
     * The options the period's menu offers, handed as is to the teacher timetable dialog.
     */
    @SerializedName("Options")
    private String options;

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getStartTime() {
        return startTime;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public String getName() {
        return name;
    }

    public boolean isCoordinatorClass() {
        return coordinatorClass;
    }

    public boolean isNoticeAllowed() {
        return noticeAllowed;
    }

    public String getOptions() {
        return options;
    }
}
