package com.telvara.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One recipient a notice was sent to: a class, section or person. Parcelable, because the
 * details screen reads a list of them from its extras.
 */
public class RecipientItem implements Parcelable {

    @SerializedName("Name")
    private String name;
    /**
     * Picture file name under the server's Pics/&lt;school code&gt;/ folder; empty for none.
     */
    @SerializedName("Image")
    private String image;

    protected RecipientItem(Parcel in) {
        name = in.readString();
        image = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecipientItem> CREATOR = new Creator<RecipientItem>() {
        @Override
        public RecipientItem createFromParcel(Parcel in) {
            return new RecipientItem(in);
        }

        @Override
        public RecipientItem[] newArray(int size) {
            return new RecipientItem[size];
        }
    };
}
