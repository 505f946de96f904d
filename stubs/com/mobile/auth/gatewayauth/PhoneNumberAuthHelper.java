// Stand-in for the carrier one-key sign-in SDK (a sign-in service, not rebuilt here). It answers as
// a phone without a SIM card would, unless a test's own call to setCarrierAnswer gives the token
// answer of the carrier. Then the environment check passes with 600024, and getLoginToken opens a
// plain page: the registered xml layout and views, held here for a test to press, then 600001 and,
// on the main thread, the carrier's answer, unless the page was left first.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    private static final String NO_SIM_CARD = "{\"code\":\"600007\",\"msg\":\"no SIM card\"}";

    private static String carrierAnswer;
    private static PhoneNumberAuthHelper current;

    private final Context context;
    private TokenResultListener listener;
    private AuthRegisterXmlConfig xmlConfig;
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private AuthUIConfig uiConfig;
    private View page;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * For tests: the carrier's TokenRet JSON for a token request, or null for no SIM card.
     */
    public static void setCarrierAnswer(String tokenRetJson) {
        carrierAnswer = tokenRetJson;
    }

    /**
     * For tests: the open page's layout, or null when no page is open.
     */
    public static View getPageView() {
        return current == null ? null : current.page;
    }

    /**
     * For tests: a view registered under key; a click on it reaches its CustomInterface.
     */
    public static View getRegisteredView(String key) {
        return current.viewConfigs.get(key).view;
    }

    /**
     * For tests: taps protocol link 0 or 1 of the open page, as the SDK sends it.
     */
    public static void pressAppPrivacy(int index) {
        String[] privacy = current.uiConfig.appPrivacies[index];
        current.context.startActivity(new Intent(current.uiConfig.protocolAction)
                .setPackage(current.uiConfig.packageName)
                .putExtra("url", privacy[1])
                .putExtra("name", privacy[0])
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        current = new PhoneNumberAuthHelper(context, listener);
        return current;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void checkEnvAvailable(int type) {
        if (carrierAnswer == null) {
            listener.onTokenFailed(NO_SIM_CARD);
        } else {
            listener.onTokenSuccess("{\"code\":\"600024\",\"msg\":\"env available\"}");
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginResultListener) {
        preLoginResultListener.onTokenSuccess(TokenRet.fromJson(carrierAnswer).getVendorName());
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void addAuthRegistViewConfig(String key, AuthRegisterViewConfig config) {
        viewConfigs.put(key, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void getLoginToken(Context context, int timeout) {
        if (carrierAnswer == null) {
            listener.onTokenFailed(NO_SIM_CARD);
            return;
        }
        page = LayoutInflater.from(context).inflate(xmlConfig.layoutId, null);
        xmlConfig.delegate.setRootView(page);
        xmlConfig.delegate.onViewCreated(page);
        for (AuthRegisterViewConfig config : viewConfigs.values()) {
            if (config.customInterface != null) {
                config.view.setOnClickListener(v -> config.customInterface.onClick(v.getContext()));
            }
        }
        listener.onTokenSuccess("{\"code\":\"600001\",\"msg\":\"page opened\"}");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (page == null || listener == null) {
                return;
            }
            if ("600000".equals(TokenRet.fromJson(carrierAnswer).getCode())) {
                listener.onTokenSuccess(carrierAnswer);
            } else {
                listener.onTokenFailed(carrierAnswer);
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        page = null;
    }
}
