// Stand-in for the share SDK (an outside SDK that is not served): it hands no image to any app, it
// only reports a failure when the image file is missing and success otherwise.
package com.xd.share.cn;

import com.xd.share.cn.callback.XDShareCallback;

import java.io.File;

public class XDShare {

    public static final int ERROR_IMAGE_NOT_FOUND = -1;

    public static void shareImage(int platform, int scene, String imagePath, XDShareCallback callback) {
        if (imagePath == null || !new File(imagePath).exists()) {
            callback.onFail(ERROR_IMAGE_NOT_FOUND, "image not found: " + imagePath);
        } else {
            callback.onSuccess();
        }
    }
}
