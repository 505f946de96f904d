package com.xd.intl.common.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One loading indicator at a time, shown over an activity.
 */
public class TDSToastManager {

    private static final TDSToastManager INSTANCE = new TDSToastManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog loading;

    public static TDSToastManager instance() {
        return INSTANCE;
    }

    public void showLoading(Activity activity) {
        showLoading(activity, 0);
    }

    /**
     * @param timeout milliseconds after which the loading goes by itself; 0 keeps it until dismiss
     */
    public void showLoading(Activity activity, int timeout) {
        dismiss();
        if (activity == null) {
            return;
        }
        loading = ProgressDialog.show(activity, null, null, true, false);
        if (timeout > 0) {
            handler.postDelayed(this::dismiss, timeout);
        }
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
