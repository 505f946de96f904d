package com.xd.intl.common.global;

import com.xd.intl.common.entities.XDUser;

/**
 * Holds the signed-in user; the account module sets it on login and clears it on logout.
 */
public class GlobalUserStore {

    public static XDUser currentXDUser;

    public static XDUser getCurrentXDUser() {
        return currentXDUser;
    }
}
