package com.telvara.model;

/**
 * One day of the horizontal week strip above a timetable.
 */
public class HorizontalDate {

    /**
     * Short day name, "EEE" (for example "Wed").
     */
    public final String dayName;
    /**
     * The day, as milliseconds since the epoch.
     */
    public final long timeInMillis;
    /**
     * Day of the month, "dd".
     */
    private final String dayNumber;
    /**
     * Day of the month ("dd") of the date the strip was built around.
     */
    private final String selectedDate;

    public HorizontalDate(String dayName, String dayNumber, String selectedDate, long timeInMillis) {
        this.dayName = dayName;
        this.dayNumber = dayNumber;
        this.selectedDate = selectedDate;
        this.timeInMillis = timeInMillis;
    }

    public String getDayNumber() {
        return dayNumber;
    }

    public String getSelectedDate() {
        return selectedDate;
    }
}
