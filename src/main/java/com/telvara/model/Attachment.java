package com.telvara.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a work or a notice: an image, a pdf or a recording. Parcelable, because the
 * list screens pass a work's or notice's attachments to the details screen as an extra.
 */
public class Attachment implements Parcelable {

    /**
     * A full URL, or a bare name under the server's NoticeImages/ or WorkImages/ folder.
     */
    @SerializedName("FileName")
    private String fileName;
    /**
     * The extension or kind, for example "jpg", "png", "image", "pdf", "m4a".
     */
    @SerializedName("FileType")
    private String fileType;

    protected Attachment(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
