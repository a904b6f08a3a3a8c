package com.telvara.model;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher who has no period on the asked day.
 */
public class FreeTeacher {

    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Contact")
    private String contact;

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }
}
