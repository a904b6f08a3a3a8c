package com.telvara.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A student of a class list or of a name search. Parcelable, because the list screens hand a
 * student (or a list of them) to other screens as an extra.
 */
public class Student implements Parcelable {

    @SerializedName("StudentId")
    private int studentId;
    @SerializedName("StudentName")
    private String studentName;
    @SerializedName("Contact")
    private String contact;
    @SerializedName("AdmissionCode")
    private String admissionCode;
    @SerializedName("ParentId")
    private String parentId;
    @SerializedName("ClassId")
    private int classId;
    /**
     * Set by the list screen, not sent by the server.
     */
    private transient boolean selected;

    protected Student(Parcel in) {
        studentId = in.readInt();
        studentName = in.readString();
        contact = in.readString();
        admissionCode = in.readString();
        parentId = in.readString();
        classId = in.readInt();
        selected = in.readByte() != 0;
    }

    public int getId() {
        return studentId;
    }

    public String getName() {
        return studentName;
    }

    /**
     * The phone number or numbers, as the server sends them (for example ": 98100, 98200").
     */
    public String getContact() {
        return contact;
    }

    public String getAdmissionCode() {
        return admissionCode;
    }

    public String getParentId() {
        return parentId;
    }

    public int getClassId() {
        return classId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(studentId);
        dest.writeString(studentName);
        dest.writeString(contact);
        dest.writeString(admissionCode);
        dest.writeString(parentId);
        dest.writeInt(classId);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
