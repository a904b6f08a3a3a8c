/*
 * Gson fills each field from the JSON key in its SerializedName, since the class has no
 * constructor or setters; a missing key leaves the ints at 0 and the strings null.
 */
package com.telvara.model;

import com.google.gson.annotations.SerializedName;

/**
 * A class (with its section) as listed by the class and timetable endpoints.
 */
public class ClassItem {

    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("SectionName")
    private String sectionName;
    /**
     * Read only through getTeacherClassId, which returns it as parsed, 0 when the response omits
     * it.
     */
    @SerializedName("TeacherClassId")
    private int teacherClassId;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getTeacherClassId() {
        return teacherClassId;
    }
}
