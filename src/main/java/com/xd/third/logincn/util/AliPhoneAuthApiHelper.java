/*
 * Wraps the phone-number gateway authentication SDK in a lazily created singleton that decides
 * whether one-tap phone sign-in is usable and drives its sign-in page. init reads XDConfig and
 * creates PhoneNumberAuthHelper with a listener. That listener records failures in the environment
 * flags and, on a 600024 result, starts number prefetch, whose outcome sets hasPrefetchNumber.
 * Callers read these flags before offering the page. configLoginPageUI builds the permission scope
 * list, registers custom views with their close, phone-switch and email-switch click paths, and
 * sets the orientation-dependent UI config; getLoginToken then opens the page with a listener that
 * updates isCurrentProcessEnvAvailable and forwards results. quitOneKeyLoginPage and the custom
 * click handlers close the page and detach that listener.
 */
package com.xd.third.logincn.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.xd.intl.account.utils.PermissionScopeConfig;
import com.xd.intl.account.utils.TapOneKeySignInHelper;
import com.xd.intl.common.XDConfig;
import com.xd.intl.common.entities.AliyunConfig;
import com.xd.intl.common.utils.AppUtils;
import com.xd.intl.common.utils.GsonUtils;
import com.xd.intl.common.utils.LifeUtil;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.utils.UIUtils;
import com.xd.intl.common.utils.XDConfigManager;
import com.xd.third.logincn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 阿里云一键登录 SDK
 */
public final class AliPhoneAuthApiHelper {

    /**
     * Passed to setProtocolAction together with the app's package name, so taps on the agreement
     * links in the privacy text are sent out as this action.
     */
    private static final String ACTION_OPEN_PROTOCOL_WEB = "com.xd.third.login.cn.protocolWeb";

    /**
     * Null until init gets an instance from PhoneNumberAuthHelper.getInstance; every public method
     * that uses it checks for null first, so before a successful init they do nothing or, in
     * getLoginToken, report failure to the caller.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    // 一键登录界面控件 id
    private static final String CUSTOM_IMAGE_VIEW_SWITCH = "custom_iv_number_switch";
    /**
     * Registration key for the email-switch view; it is the same string as
     * CODE_CUSTOM_TV_EMAIL_SWITCH, while the phone-switch key differs from
     * CODE_CUSTOM_IV_PHONE_SWITCH, so listeners must match on the CODE_ constants, not these keys.
     */
    private static final String CUSTOM_TEXT_VIEW_SWITCH = "custom_tv_email_switch";
    private static final String CUSTOM_SEPARATE_VIEW_LINE = "custom_v_separate_line";
    /**
     * Key for the permission scope list, the only custom view anchored with root view id 0 instead
     * of 2.
     */
    private static final String CUSTOM_SCOPE_LIST_VIEW = "custom_v_scope_list";
    // 一键登录界面操作的控件 id
    public static final String CODE_CUSTOM_IV_PHONE_SWITCH = "custom_iv_phone_switch";
    /**
     * Codes handed to the AuthUIControlClickListener by the custom handlers in configLoginPageUI,
     * each sent only after the page has been quit and the auth listener detached, always with null
     * for the other two arguments.
     */
    public static final String CODE_CUSTOM_TV_EMAIL_SWITCH = "custom_tv_email_switch";
    /**
     * Sent when the close icon in the custom action-bar layout is tapped.
     */
    public static final String CODE_CUSTOM_IV_CLOSE = "custom_iv_close";

    /**
     * One timeout value shared by getLoginToken and the prefetch in accelerateLoginPage.
     */
    private static final int TIME_OUT = 3000;
    /**
     * Used for the phone number text, the plain part of the privacy line and the privacy alert's
     * base content colour.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#1D2127");
    /**
     * Highlight for the agreement links in the privacy line and in the privacy alert content.
     */
    private static final int HIGHLIGHT_TEXT_COLOR = Color.parseColor("#15c5ce");
    private static final int ALERT_TITLE_TEXT_COLOR = Color.parseColor("#222222");

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed instance.
     */
    private static volatile AliPhoneAuthApiHelper sInstance;

    //********************** 环境状态 **********************
    // 当前进程是否可认证
    private boolean isCurrentProcessEnvAvailable = true;
    // 一键登录等界面拉起、初始化环境变量是否支持
    private boolean envAvailable = true;
    // 环境不可用的原因详情
    private String envDisableExtras;
    // 本机号码是否预取成功
    private boolean hasPrefetchNumber = false;
    //********************** 页面 UI 配置 **********************
    private List<PermissionScopeConfig> permissionScopeConfigList;
    /**
     * Filled lazily by getBtnDrawable; the same Drawable object is given to both the login button
     * and the privacy alert button.
     */
    private Drawable btnDrawable;

    public static AliPhoneAuthApiHelper getInstance() {
        if (sInstance == null) {
            synchronized (AliPhoneAuthApiHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new AliPhoneAuthApiHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets envAvailable, envDisableExtras and isCurrentProcessEnvAvailable directly on config or
     * construction failures; on the success path the flags keep their current values and the
     * environment check reports through the listener below.
     */
    public void init(Context context) {
        XDConfig xdConfigEntity = XDConfigManager.getInstance().getXdConfig();
        // With no XDConfig at all, envAvailable stays true and envDisableExtras stays null; only
        // isCurrentProcessEnvAvailable is cleared after the if.
        if (null != xdConfigEntity) {
            AliyunConfig aliyunConfig = xdConfigEntity.aliyunConfig;
            // A missing aliyunConfig or blank phoneAuthTokenAndroid marks the environment unusable
            // with a fixed reason and falls through to clear isCurrentProcessEnvAvailable at the
            // end.
            if (null == aliyunConfig || TextUtils.isEmpty(aliyunConfig.phoneAuthTokenAndroid)) {
                TDSLogger.w("checkEnvAvailable onTokenFailed: your aliyunConfig in XDConfig.json file is empty, please check.");
                envAvailable = false;
                envDisableExtras = "aliyunConfig in XDConfig.json file is empty";
            } else {
                try {
                    // getLoginToken later installs its own listener with setAuthListener, so this
                    // one serves the environment check started from init.
                    mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
                        @Override
                        public void onTokenSuccess(String token) {
                            TDSLogger.i("checkEnvAvailable onTokenSuccess: " + token);
                            try {
                                TokenRet tokenRet = TokenRet.fromJson(token);
                                // Only a 600024 result code starts number prefetch; any other
                                // success code is just logged.
                                if ("600024".equals(tokenRet.getCode())) {
                                    // 本机号码预取
                                    accelerateLoginPage();
                                }
                            } catch (Exception e) {
                                // A response that TokenRet cannot parse is logged and leaves every
                                // flag unchanged.
                                TDSLogger.e("checkEnvAvailable token parse error: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onTokenFailed(String token) {
                            // A failed check clears both flags and keeps the SDK's code, msg and
                            // vendorName as JSON for getEnvDisableExtras.
                            envAvailable = false;
                            isCurrentProcessEnvAvailable = false;
                            TDSLogger.w("checkEnvAvailable onTokenFailed: " + token);
                            envDisableExtras = parseErrorTokenRetExtras(token);
                        }
                    });
                    if (mPhoneNumberAuthHelper != null) {
                        // The SDK info and the landscape option are applied before the environment
                        // check is started.
                        mPhoneNumberAuthHelper.setAuthSDKInfo(aliyunConfig.phoneAuthTokenAndroid);
                        // 横屏时授权页保持全屏
                        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
                        // 执行检查当前环境是否可用
                        checkEnvAvailable();
                    } else {
                        // A null instance is handled like a config failure, but
                        // isCurrentProcessEnvAvailable is cleared here because the return below
                        // skips the shared line at the end.
                        TDSLogger.w("PhoneNumberAuthHelper instance is null, env is not available");
                        envAvailable = false;
                        envDisableExtras = "get PhoneNumberAuthHelper instance return null";
                        isCurrentProcessEnvAvailable = false;
                    }
                    // Returning here on success leaves isCurrentProcessEnvAvailable as it is, so a
                    // value the listener may already have recorded is not overwritten.
                    return;
                } catch (Throwable e) {
                    // Catching Throwable, not just Exception, means errors raised while creating
                    // or configuring the SDK also disable the environment, with e.toString() as
                    // the reason.
                    TDSLogger.w("init phoneNumberAuthHelper error: " + e);
                    envAvailable = false;
                    envDisableExtras = e.toString();
                }
            }
        }
        // Reached when XDConfig is missing, when the key is missing, and after a caught Throwable.
        isCurrentProcessEnvAvailable = false;
    }

    /**
     * Unlike envAvailable, this flag can become true again: getLoginToken sets it on any token
     * success and clears it on failures whose code does not start with 7.
     */
    public boolean isCurrentProcessEnvAvailable() {
        return isCurrentProcessEnvAvailable;
    }

    public boolean isEnvAvailable() {
        return envAvailable;
    }

    /**
     * Set true only by a successful prefetch in accelerateLoginPage and false on its failure; it
     * stays false if init's check never returned 600024.
     */
    public boolean isHasPrefetchNumber() {
        return hasPrefetchNumber;
    }

    /**
     * Null unless a failure was recorded; holds a fixed message, a Throwable's string, or the JSON
     * built by parseErrorTokenRetExtras.
     */
    public String getEnvDisableExtras() {
        return envDisableExtras;
    }

    /**
     * 获取一键登录 token
     */
    public void getLoginToken(Context context, TokenResultListener tokenResultListener) {
        // Each call replaces the SDK's auth listener, so only the latest tokenResultListener
        // receives results; quitOneKeyLoginPage and the custom click handlers set it back to null.
        if (mPhoneNumberAuthHelper != null) {
            // 设置 token 回调
            mPhoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
                @Override
                public void onTokenSuccess(String token) {
                    // 获取 token 成功，说明环境可用
                    isCurrentProcessEnvAvailable = true;
                    // Success sets isCurrentProcessEnvAvailable to true even if init's check had
                    // cleared it.
                    tokenResultListener.onTokenSuccess(token);
                }

                @Override
                public void onTokenFailed(String token) {
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(token);
                        // A code beginning with 7 leaves the flag as it is and any other non-null
                        // code clears it; a null code or unparseable JSON changes nothing, and the
                        // caller is notified in every case.
                        String errorCode = tokenRet.getCode();
                        // 非 7 开头的错误码视为当前进程环境不可用
                        if (null != errorCode && !errorCode.startsWith("7")) {
                            isCurrentProcessEnvAvailable = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tokenResultListener.onTokenFailed(token);
                }
            });

            // 拉起一键登录界面并获取 token
            mPhoneNumberAuthHelper.getLoginToken(context, TIME_OUT);
        } else {
            // Without an SDK instance the failure string is plain text rather than the JSON the
            // SDK sends.
            tokenResultListener.onTokenFailed("phoneNumberAuthHelper is null.");
        }
    }

    public void hideLoginLoading() {
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
        }
    }

    /**
     * Callers of getSelectedPermissionsArray must read it before this runs, because the permission
     * list is dropped here.
     */
    public void quitOneKeyLoginPage() {
        if (mPhoneNumberAuthHelper != null) {
            // 关闭一键登录页面
            mPhoneNumberAuthHelper.quitLoginPage();
            // 释放 TokenResultListener
            mPhoneNumberAuthHelper.setAuthListener(null);
            // 去除权限列表
            permissionScopeConfigList = null;
        }
    }

    /**
     * Does nothing if init has not produced an SDK instance. The scope list is built first because
     * generatePermissionScopeView, called further down, reads permissionScopeConfigList.
     */
    public void configLoginPageUI(Context context, String[] phoneAuthScopeStringArray, AuthUIControlClickListener authUIControlClickListener) {
        if (mPhoneNumberAuthHelper == null) {
            return;
        }

        permissionScopeConfigList = TapOneKeySignInHelper.getPermissionScopeConfigList(phoneAuthScopeStringArray);

        Resources resources = context.getResources();
        Configuration configuration = null;
        if (null != resources) {
            configuration = resources.getConfiguration();
        }
        // Orientation is read once here; a missing Resources or Configuration is treated as
        // portrait.
        boolean isLandscape = null != configuration && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mPhoneNumberAuthHelper.setUIClickListener(authUIControlClickListener);

        // Earlier XML and view registrations are removed first, so repeated calls replace them
        // rather than add to them.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(R.layout.custom_phone_sign_in_action_bar, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                // The close icon from the action-bar layout quits the page and
                                // detaches the auth listener before notifying the caller, the same
                                // order the switch handlers below use.
                                findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPhoneNumberAuthHelper.quitLoginPage();
                                        mPhoneNumberAuthHelper.setAuthListener(null);
                                        if (null != authUIControlClickListener) {
                                            authUIControlClickListener.onClick(CODE_CUSTOM_IV_CLOSE, null, null);
                                        }
                                    }
                                });
                            }
                        })
                        .build()
        );

        // 添加其他登录方式的切换按钮
        mPhoneNumberAuthHelper.addAuthRegistViewConfig(CUSTOM_IMAGE_VIEW_SWITCH,
                new AuthRegisterViewConfig.Builder()
                        .setView(generatePhoneSwitchImageView(context, isLandscape))
                        // 控件位置依赖于授权页面控件
                        .setRootViewId(2)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                // Same quit, detach and notify order as the close handler,
                                // reporting CODE_CUSTOM_IV_PHONE_SWITCH.
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                if (null != authUIControlClickListener) {
                                    authUIControlClickListener.onClick(CODE_CUSTOM_IV_PHONE_SWITCH, null, null);
                                }
                            }
                        })
                        .build()
        );

        // The separator is display-only, registered without a CustomInterface.
        mPhoneNumberAuthHelper.addAuthRegistViewConfig(CUSTOM_SEPARATE_VIEW_LINE,
                new AuthRegisterViewConfig.Builder()
                        .setView(generateSeparateLineView(context, isLandscape))
                        // 控件位置依赖于授权页面控件
                        .setRootViewId(2)
                        .build()
        );

        mPhoneNumberAuthHelper.addAuthRegistViewConfig(CUSTOM_TEXT_VIEW_SWITCH,
                new AuthRegisterViewConfig.Builder()
                        .setView(generateEmailSwitchTextView(context))
                        // 控件位置依赖于授权页面控件
                        .setRootViewId(2)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                mPhoneNumberAuthHelper.quitLoginPage();
                                mPhoneNumberAuthHelper.setAuthListener(null);
                                if (null != authUIControlClickListener) {
                                    authUIControlClickListener.onClick(CODE_CUSTOM_TV_EMAIL_SWITCH, null, null);
                                }
                            }
                        })
                        .build()
        );

        // Built from the list set at the top of this method and anchored to root view id 0, unlike
        // the three controls above.
        mPhoneNumberAuthHelper.addAuthRegistViewConfig(CUSTOM_SCOPE_LIST_VIEW,
                new AuthRegisterViewConfig.Builder()
                        .setView(generatePermissionScopeView(context, isLandscape))
                        // 控件位置依赖于原生授权页面控件
                        .setRootViewId(0)
                        .build()
        );

        // Positions and dialog size come from configUIConfigByScreenOrientation; the chained
        // setters add styling shared by both orientations.
        AuthUIConfig.Builder uiConfigBuilder = configUIConfigByScreenOrientation(isLandscape)
                //页面背景图
                .setPageBackgroundPath("xdg_shape_solid_white_rounder_corners_8dp")
                //设置导航栏隐藏
                .setNavHidden(true)
                //设置状态栏隐藏
                .setStatusBarHidden(true)
                //隐藏返回按钮
                .setNavReturnHidden(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setDialogBottom(false)
                .setSloganHidden(true)
                /******************************* 登录字段区 ***********************************/
                .setNumberSizeDp(20)               //号码文字的大小单位dp
                .setNumberColor(DEFAULT_TEXT_COLOR)
                .setNumberLayoutGravity(Gravity.LEFT)
                /*****************************  隐私条款区 ***********************************/
                //授权页隐私AppPrivacy颜色
                .setAppPrivacyColor(DEFAULT_TEXT_COLOR, HIGHLIGHT_TEXT_COLOR)
                //点击协议时发出的 Action
                .setProtocolAction(ACTION_OPEN_PROTOCOL_WEB)
                .setPackageName(LifeUtil.getApp().getPackageName())
                //协议之间的连接文字
                .setPrivacyConectTexts(new String[]{
                        "&",
                        "&"
                })
                .setPrivacyOperatorIndex(2)
                .setPrivacyTextSizeDp(12)
                .setPrivacyMargin(16)
                //隐私页上自定义协议前缀
                .setVendorPrivacyPrefix("《")
                //自定义协议后缀
                .setVendorPrivacySuffix("》")
                //协议文字对齐方式
                .setProtocolGravity(Gravity.LEFT)
                /******************************* 协议勾选框区 ***********************************/
                .setUncheckedImgPath("icon_shape_unchecked")
                .setCheckedImgPath("icon_agreement_checkbox_checked")
                /******************************  授权登录区  ***********************************/
                .setPrivacyBefore("勾选即表示同意 TapTap")
                .setAppPrivacyOne("《服务协议》", "https://www.taptap.cn/doc/terms/")
                .setAppPrivacyTwo("《隐私协议》", "https://www.taptap.cn/doc/privacy-policy/")
                //隐藏一键登录按钮的 Toast 提示
                .setLogBtnToastHidden(true)
                //设置登录按钮的文字
                .setLogBtnText(context.getString(R.string.xd_acc_common_one_key_sign_in))
                //登录按钮的文字颜色
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                //登录按钮文字的字体大小
                .setLogBtnTextSizeDp(14)
                //登录按钮的宽度
                .setLogBtnWidth(256)
                //登录按钮的高度，单位是dp
                .setLogBtnHeight(40)
                .setLogBtnBackgroundDrawable(getBtnDrawable())
                .setSwitchAccHidden(true)
                /******************************* 协议框区 ***********************************/
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                //设置对话框的对齐方式
                .setPrivacyAlertAlignment(Gravity.CENTER)
                //设置对话框的背景色
                .setPrivacyAlertBackgroundColor(Color.WHITE)
                //协议弹窗宽高，单位：dp
                .setPrivacyAlertWidth(300)
                .setPrivacyAlertHeight(172)
                .setPrivacyAlertCloseImagDrawable(LifeUtil.getApp().getDrawable(R.drawable.selector_pressed_icon_close_button))
                .setPrivacyAlertTitleContent("服务协议与隐私政策")
                .setPrivacyAlertTitleTypeface(Typeface.DEFAULT_BOLD)
                .setPrivacyAlertTitleTextSize(16)
                .setPrivacyAlertTitleAlignment(Gravity.LEFT)
                .setPrivacyAlertTitleOffsetX(16)
                .setPrivacyAlertTitleColor(ALERT_TITLE_TEXT_COLOR)
                .setPrivacyAlertBefore("进入下一步前，请仔细阅读并同意")
                .setPrivacyAlertContentTextSize(13)
                .setPrivacyAlertContentColor(HIGHLIGHT_TEXT_COLOR)
                .setPrivacyAlertContentBaseColor(DEFAULT_TEXT_COLOR)
                .setPrivacyAlertContentHorizontalMargin(16)
                //协议弹窗圆角，单位：dp
                .setPrivacyAlertCornerRadiusArray(new int[]{8, 8, 8, 8})
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                .setPrivacyAlertBtnWidth(140)
                .setPrivacyAlertBtnHeigth(36)
                //设置对话框的按钮背景
                .setPrivacyAlertBtnBackgroundImgDrawable(getBtnDrawable())
                //动画效果
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity");

        // The UI config is applied last, after all custom views are registered.
        AuthUIConfig authUIConfig = uiConfigBuilder.create();
        mPhoneNumberAuthHelper.setAuthUIConfig(authUIConfig);
    }

    /**
     * Reflects the choices made on the scope rows, because each row's click handler writes its
     * selection back into these PermissionScopeConfig objects; after quitOneKeyLoginPage the list
     * passed on is null.
     */
    public String[] getSelectedPermissionsArray() {
        return TapOneKeySignInHelper.getSelectedPermissionsArray(permissionScopeConfigList);
    }

    /**
     * 按屏幕方向配置号码、协议、按钮位置和弹窗尺寸
     */
    private AuthUIConfig.Builder configUIConfigByScreenOrientation(boolean isScreenOrientationLandscape) {
        // Only offsets and dialog size vary. Landscape puts the number at x 26, y 82, privacy at y
        // 184 and the button at y 232 in a 665 by 340 dialog. Portrait uses x 16, y 72, 163 and
        // 212 in 335 by 443, with the privacy block centred instead of left-aligned. The
        // privacy-to-button gap is 48 in landscape (232 - 184) and 49 in portrait (212 - 163).
        AuthUIConfig.Builder authUIConfigBuilder = new AuthUIConfig.Builder();
        if (isScreenOrientationLandscape) {
            authUIConfigBuilder.setNumberFieldOffsetX(26)
                    //手机号码的Y偏移，单位是dp
                    .setNumFieldOffsetY(82)
                    .setProtocolLayoutGravity(Gravity.LEFT)
                    .setPrivacyOffsetY(184)
                    .setLogBtnOffsetY(232)
                    /********************************** 弹窗尺寸 **********************************/
                    .setDialogWidth(665)
                    .setDialogHeight(340);
        } else {
            authUIConfigBuilder.setNumberFieldOffsetX(16)
                    //手机号码的Y偏移，单位是dp
                    .setNumFieldOffsetY(72)
                    .setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL)
                    .setPrivacyOffsetY(163)
                    .setLogBtnOffsetY(212)
                    /********************************** 弹窗尺寸 **********************************/
                    .setDialogWidth(335)
                    .setDialogHeight(443);
        }
        return authUIConfigBuilder;
    }

    /**
     * 解析失败结果中的错误码
     *
     * @param token TokenRet json字符串字段里包含 token、code、msg 等字段
     */
    public static String parseErrorTokenRetExtras(String token) {
        // Keeps only code, msg and vendorName from the SDK's JSON, re-serialised as a three-key
        // object with resultCode, msg and vendorName. If parsing or serialising throws, the
        // exception's toString is returned instead.
        String extras;
        try {
            TokenRet tokenRet = TokenRet.fromJson(token);
            Map<String, String> dataMap = new HashMap<>(3);
            dataMap.put("resultCode", tokenRet.getCode());
            dataMap.put("msg", tokenRet.getMsg());
            dataMap.put("vendorName", tokenRet.getVendorName());
            extras = GsonUtils.obj2Json(dataMap);
        } catch (Exception e) {
            extras = e.toString();
        }
        return extras;
    }

    /**
     * 检测当前环境是否可用
     */
    private void checkEnvAvailable() {
        // The result arrives through the listener given to getInstance in init, which may go on to
        // call accelerateLoginPage.
        if (mPhoneNumberAuthHelper != null) {
            // 检测当前环境是否可用
            mPhoneNumberAuthHelper.checkEnvAvailable(2);
        }
    }

    /**
     * 加速拉起一键登录界面
     */
    private void accelerateLoginPage() {
        // Called only from init's listener after a 600024 result; the outcome is recorded in
        // hasPrefetchNumber.
        if (mPhoneNumberAuthHelper != null) {
            // 加速拉起一键登录界面
            mPhoneNumberAuthHelper.accelerateLoginPage(TIME_OUT, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                    TDSLogger.i("accelerateLoginPage success: " + vendor);
                    hasPrefetchNumber = true;
                }

                @Override
                public void onTokenFailed(String vendor, String ret) {
                    TDSLogger.e("accelerateLoginPage failed: " + vendor + ", " + ret);
                    hasPrefetchNumber = false;
                }
            });
        }
    }

    // -------------------- 生成元素控件方法 Start --------------------

    // 生成“邮箱登录”TextView
    private TextView generateEmailSwitchTextView(Context context) {
        // Placed at fixed margins of 245dp left and 53dp top, converted with dp2px, under root
        // view id 2; unlike the other controls it has no orientation-specific layout.
        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.xd_acc_one_key_sign_in_older_user_login_by_email));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.xdg_color_15c5ce));
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(UIUtils.INSTANCE.dp2px(245), UIUtils.INSTANCE.dp2px(53), 0, 0);
        textView.setLayoutParams(textViewLayoutParams);
        return textView;
    }

    // 生成“中线”View
    private View generateSeparateLineView(Context context, boolean isLandscape) {
        View lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#EBEFF0"));
        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(
                UIUtils.INSTANCE.dp2px(303), UIUtils.INSTANCE.dp2px(0.5f));
        if (isLandscape) {
            int margin = UIUtils.INSTANCE.dp2px(16);
            lineLayoutParams.setMargins(margin, UIUtils.INSTANCE.dp2px(40.5f), margin, 0);
        } else {
            lineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lineLayoutParams.setMargins(0, UIUtils.INSTANCE.dp2px(40.5f), 0, 0);
        }
        lineView.setLayoutParams(lineLayoutParams);
        return lineView;
    }

    // 生成“切换手机号”ImageView
    private ImageView generatePhoneSwitchImageView(Context context, boolean isLandscape) {
        // A 24dp square icon 4dp from the top. Its left margin is 156dp in landscape and 146dp in
        // portrait, a 10dp shift that matches the number field moving from x 16 to x 26.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.selector_icon_one_key_switch_phone_button);
        int imageSizePx = UIUtils.INSTANCE.dp2px(24);
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
                imageSizePx, imageSizePx);
        if (isLandscape) {
            imageViewLayoutParams.setMargins(UIUtils.INSTANCE.dp2px(156), UIUtils.INSTANCE.dp2px(4), 0, 0);
        } else {
            imageViewLayoutParams.setMargins(UIUtils.INSTANCE.dp2px(146), UIUtils.INSTANCE.dp2px(4), 0, 0);
        }
        imageView.setLayoutParams(imageViewLayoutParams);
        return imageView;
    }

    // 生成权限列表 View
    private View generatePermissionScopeView(Context context, boolean isLandscape) {
        // Inflated without a parent, so its size comes only from the layout params set below.
        View scopeListContainerView = LayoutInflater.from(context).inflate(R.layout.custom_tap_one_key_permission_scope, null, false);
        LinearLayout scopeContainer = scopeListContainerView.findViewById(R.id.ll_permission_container);
        TextView titleView = scopeListContainerView.findViewById(R.id.tv_permission_title);
        XDConfig xdConfigEntity = XDConfigManager.getInstance().getXdConfig();
        String gameName = null;
        if (null != xdConfigEntity) {
            gameName = xdConfigEntity.gameName;
        }
        // The title uses gameName from XDConfig, falling back to the app name when that is null or
        // empty.
        setPermissionScopeTitle(context, titleView, TextUtils.isEmpty(gameName) ? AppUtils.getAppName(context) : gameName);
        // Only configs whose isSupportShowDescription is true get a row; a null or empty list
        // leaves the container with no rows.
        if (null != permissionScopeConfigList && !permissionScopeConfigList.isEmpty()) {
            for (PermissionScopeConfig config : permissionScopeConfigList) {
                if (config.isSupportShowDescription()) {
                    scopeContainer.addView(generateScopeItemView(context, config));
                }
            }
        }
        RelativeLayout.LayoutParams scopeListContainerViewLayoutParams;
        // Landscape makes the list 299 by 157dp at left 354 and top 11, ending 653dp from the
        // parent's left edge; portrait makes it 319 by 123dp, 264dp down and centred.
        if (isLandscape) {
            scopeListContainerViewLayoutParams = new RelativeLayout.LayoutParams(
                    UIUtils.INSTANCE.dp2px(299), UIUtils.INSTANCE.dp2px(157));
            scopeListContainerViewLayoutParams.setMargins(UIUtils.INSTANCE.dp2px(354), UIUtils.INSTANCE.dp2px(11), 0, 0);
        } else {
            scopeListContainerViewLayoutParams = new RelativeLayout.LayoutParams(
                    UIUtils.INSTANCE.dp2px(319), UIUtils.INSTANCE.dp2px(123));
            scopeListContainerViewLayoutParams.setMargins(0, UIUtils.INSTANCE.dp2px(264), 0, 0);
            scopeListContainerViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        scopeListContainerView.setLayoutParams(scopeListContainerViewLayoutParams);
        return scopeListContainerView;
    }

    private void setPermissionScopeTitle(Context context, TextView titleView, String gameName) {
        try {
            if (null != titleView) {
                String titleStr = String.format(Locale.US, context.getString(R.string.xd_acc_one_key_sign_in_permission_scope_title), gameName);
                SpannableString spannableTitle = new SpannableString(titleStr);
                // 设置高亮颜色
                int startIndex = titleStr.indexOf(gameName);
                // indexOf finds the first occurrence: if the formatted title were "Authorize Foo"
                // with gameName "Foo", the spans would cover 10 to 13. A name absent from the
                // title gives -1, and an empty name gives equal indices; both skip the styling.
                int endIndex = startIndex + gameName.length();
                if (startIndex >= 0 && endIndex >= 0 && endIndex > startIndex) {
                    spannableTitle.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Any exception in this block is swallowed, leaving the title as the layout
                // defines it.
                titleView.setText(spannableTitle);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // 生成权限列表 Item View
    private View generateScopeItemView(Context context, final PermissionScopeConfig permissionScopeConfig) {
        // Each row is inflated without a parent, like the container.
        View scopeItemView = LayoutInflater.from(context).inflate(R.layout.xd_acc_item_permission_scope, null, false);
        final ImageView ivItemPermissionCheckbox = scopeItemView.findViewById(R.id.iv_item_permission_checkbox);
        TextView tvItemPermissionScopeDetail = scopeItemView.findViewById(R.id.tv_item_permission_scope_detail);
        tvItemPermissionScopeDetail.setText(permissionScopeConfig.getPermissionDescription());
        // For a disabled config the checkbox is disabled and its selected state is never set from
        // the config; the click handler below ignores such rows.
        if (permissionScopeConfig.isEnable()) {
            ivItemPermissionCheckbox.setEnabled(true);
            ivItemPermissionCheckbox.setSelected(permissionScopeConfig.isSelected());
        } else {
            ivItemPermissionCheckbox.setEnabled(false);
        }
        scopeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's current state, not the config's, decides the toggle, and both are
                // updated so getSelectedPermissionsArray sees the change.
                if (permissionScopeConfig.isEnable()) {
                    boolean isSelected = ivItemPermissionCheckbox.isSelected();
                    ivItemPermissionCheckbox.setSelected(!isSelected);
                    permissionScopeConfig.setSelected(!isSelected);
                }
            }
        });
        return scopeItemView;
    }

    /**
     * Loaded once from the application's resources on first use; later configLoginPageUI calls
     * reuse the same instance.
     */
    private Drawable getBtnDrawable() {
        if (null == btnDrawable) {
            btnDrawable = LifeUtil.getApp().getResources().getDrawable(R.drawable.xdg_agreement_positive_enable_button_bg);
        }
        return btnDrawable;
    }
}
