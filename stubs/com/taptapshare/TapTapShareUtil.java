// Stand-in for the TapTap share SDK's checks (an outside SDK that is not served): it asks the
// package manager for the TapTap app and for an activity of it that takes shared images.
package com.taptapshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class TapTapShareUtil {

    public static final String TAPTAP_PACKAGE_NAME = "com.taptap";

    public static boolean checkTapTapInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TAPTAP_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkTapTapSupportShare(Context context) {
        return context.getPackageManager().resolveActivity(shareIntent(), 0) != null;
    }

    static Intent shareIntent() {
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(TAPTAP_PACKAGE_NAME).setType("image/*");
    }
}
