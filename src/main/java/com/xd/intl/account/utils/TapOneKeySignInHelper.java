/*
 * Converts a permission name array into PermissionScopeConfig entries, each starting selected, and
 * later reads back the names that are still selected; both methods treat a null input as empty.
 */
package com.xd.intl.account.utils;

import java.util.ArrayList;
import java.util.List;

public class TapOneKeySignInHelper {

    public static List<PermissionScopeConfig> getPermissionScopeConfigList(String[] permissions) {
        List<PermissionScopeConfig> list = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                list.add(new PermissionScopeConfig(permission));
            }
        }
        return list;
    }

    /**
     * Keeps list order and drops deselected entries: [read, write, share] with write deselected
     * yields [read, share].
     */
    public static String[] getSelectedPermissionsArray(List<PermissionScopeConfig> list) {
        List<String> selected = new ArrayList<>();
        if (list != null) {
            for (PermissionScopeConfig config : list) {
                if (config.isSelected()) {
                    selected.add(config.getPermission());
                }
            }
        }
        return selected.toArray(new String[0]);
    }
}
