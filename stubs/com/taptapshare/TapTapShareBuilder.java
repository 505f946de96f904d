// Stand-in for the TapTap share SDK's builder (an outside SDK that is not served): share hands the
// title, app id and images to the TapTap app and returns 0, or returns ERROR_NOT_SUPPORTED when the
// app can't take them.
package com.taptapshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {

    public static final int ERROR_NOT_SUPPORTED = 1;

    private String title;
    private String appId;
    private ArrayList<Uri> footerImageUrls = new ArrayList<>();

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        this.footerImageUrls = footerImageUrls;
        return this;
    }

    public TapTapShareBuilder build() {
        return this;
    }

    public int share(Activity activity) {
        if (!TapTapShareUtil.checkTapTapSupportShare(activity)) {
            return ERROR_NOT_SUPPORTED;
        }
        activity.startActivity(TapTapShareUtil.shareIntent()
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra("app_id", appId)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, footerImageUrls)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return 0;
    }
}
