package com.telvara.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the signed-in user, read or unread. Its detail says which screen it
 * opens and for which record.
 */
public class NotificationItem {

    @SerializedName("Id")
    private int id;
    @SerializedName("IsRead")
    private boolean read;
    @SerializedName("Detail")
    private Detail detail;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * What a notification is about: its type (1 to 35, which picks the screen) and the ids of
     * the record it points at.
     */
    public static class Detail {

        @SerializedName("Type")
        private int type;
        /**
         * Id of the record: a card, leave, notice, work, video, ...
         */
        @SerializedName("RefId")
        private int refId;
        /**
         * A second id carried as text: a video id, or the student id of a submitted work.
         */
        @SerializedName("SecondaryId")
        private String secondaryId;

        public int getType() {
            return type;
        }

        public int getRefId() {
            return refId;
        }

        public String getSecondaryId() {
            return secondaryId;
        }
    }

    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
