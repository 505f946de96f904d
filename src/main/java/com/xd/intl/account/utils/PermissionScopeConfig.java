package com.xd.intl.account.utils;

/**
 * One permission that the sign-in page lists; each starts selected and the user may deselect it.
 */
public class PermissionScopeConfig {

    private final String permission;
    private boolean selected = true;

    public PermissionScopeConfig(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isSupportShowDescription() {
        return true;
    }

    public String getPermissionDescription() {
        return permission;
    }

    public boolean isEnable() {
        return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
