package com.ixsavan.trive.domain.models.connection.responses.success.user;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.profile.address.UserAddresses;
import com.ixsavan.trive.domain.models.general.profile.user.User;

import java.io.Serializable;

/**
 * The account as the server returns it on reading or editing the profile. Screens pass it on in
 * a Bundle, hence Serializable.
 */
public class UserResponse implements Serializable {

    private static final long serialVersionUID = 7526472295622770009L;

    @SerializedName("user")
    private User user;

    @SerializedName("addresses")
    private UserAddresses addresses;

    /**
     * The number of unread notifications.
     */
    @SerializedName("notifications")
    private int notifications;

    /**
     * 0 when the request was done; otherwise nothing was changed (e.g. a wrong old password).
     */
    @SerializedName("error")
    private int error;

    public User getUser() {
        return user;
    }

    public UserAddresses getAddresses() {
        return addresses;
    }

    public int getNotifications() {
        return notifications;
    }

    public int getError() {
        return error;
    }
}
