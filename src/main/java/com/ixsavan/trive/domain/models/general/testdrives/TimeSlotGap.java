package com.ixsavan.trive.domain.models.general.testdrives;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bookable test drive time on a day ("yyyy-MM-dd"). The from and to strings are the times as
 * shown, set by the schedule screen.
 */
public class TimeSlotGap implements Serializable {

    private static final long serialVersionUID = 7526472295622770021L;

    @SerializedName("day")
    private String day;

    @SerializedName("from")
    private TimeOfDay from;

    @SerializedName("to")
    private TimeOfDay to;

    @SerializedName("available")
    private boolean available;

    private String fromString;

    private String toString;

    public String getDay() {
        return day;
    }

    public TimeOfDay getFrom() {
        return from;
    }

    public TimeOfDay getTo() {
        return to;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getFromString() {
        return fromString;
    }

    public void setFromString(String fromString) {
        this.fromString = fromString;
    }

    public String getToString() {
        return toString;
    }

    public void setToString(String toString) {
        this.toString = toString;
    }
}
