package com.ixsavan.trive.domain.models.general.testdrives;

import java.io.Serializable;

/**
 * The slot picked on the schedule screen; its title is the slot's number, "1" to "5".
 */
public class TimeSlot implements Serializable {

    private static final long serialVersionUID = 7526472295622770017L;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
