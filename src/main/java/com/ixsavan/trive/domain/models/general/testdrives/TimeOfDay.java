package com.ixsavan.trive.domain.models.general.testdrives;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A time of day as the server sends it, e.g. {"hour":10,"minute":0,"second_of_day":36000}.
 * Bookings are sent back as seconds of the day.
 */
public class TimeOfDay implements Serializable {

    private static final long serialVersionUID = 7526472295622770023L;

    @SerializedName("hour")
    private int hour;

    @SerializedName("minute")
    private int minute;

    @SerializedName("second_of_day")
    private int secondOfDay;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecondOfDay() {
        return secondOfDay;
    }
}
