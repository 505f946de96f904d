// Stand-in for the share SDK's callback (an outside SDK that is not served).
package com.xd.share.cn.callback;

public interface XDShareCallback {

    void onSuccess();

    void onCancel();

    void onFail(int errCode, String errMsg);
}
