// Stand-in for the carrier one-key sign-in SDK (see PhoneNumberAuthHelper): its page draws none of
// these settings; it keeps only what its protocol links need.
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class AuthUIConfig {

    final String protocolAction;
    final String packageName;
    final String[][] appPrivacies;

    private AuthUIConfig(Builder builder) {
        protocolAction = builder.protocolAction;
        packageName = builder.packageName;
        appPrivacies = new String[][]{builder.appPrivacyOne, builder.appPrivacyTwo};
    }

    public static class Builder {
        private String protocolAction;
        private String packageName;
        private String[] appPrivacyOne;
        private String[] appPrivacyTwo;

        public Builder setProtocolAction(String protocolAction) {
            this.protocolAction = protocolAction;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            appPrivacyOne = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            appPrivacyTwo = new String[]{name, url};
            return this;
        }

        /**
         * The SDK colours the privacy text and its links with these values; this stub drops them.
         */
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return this;
        }

        /**
         * The SDK plays these named animations when the sign-in page opens; they are ignored here.
         */
        public Builder setAuthPageActIn(String enterAnimation, String exitAnimation) {
            return this;
        }

        public Builder setAuthPageActOut(String enterAnimation, String exitAnimation) {
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            return this;
        }

        public Builder setDialogBottom(boolean value) {
            return this;
        }

        /**
         * The SDK sizes its dialog-style sign-in page from this value; here it is dropped.
         */
        public Builder setDialogHeight(int value) {
            return this;
        }

        public Builder setDialogWidth(int value) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable value) {
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            return this;
        }

        public Builder setLogBtnLayoutGravity(int value) {
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            return this;
        }

        /**
         * The SDK shows this text on the sign-in button; this stub discards it.
         */
        public Builder setLogBtnText(String value) {
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            return this;
        }

        public Builder setLogBtnTextSizeDp(int value) {
            return this;
        }

        public Builder setLogBtnToastHidden(boolean value) {
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            return this;
        }

        public Builder setNavHidden(boolean value) {
            return this;
        }

        public Builder setNavReturnHidden(boolean value) {
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            return this;
        }

        public Builder setNumberColor(int value) {
            return this;
        }

        public Builder setNumberFieldOffsetX(int value) {
            return this;
        }

        public Builder setNumberLayoutGravity(int value) {
            return this;
        }

        public Builder setNumberSizeDp(int value) {
            return this;
        }

        public Builder setPageBackgroundPath(String value) {
            return this;
        }

        public Builder setPrivacyAlertAlignment(int value) {
            return this;
        }

        public Builder setPrivacyAlertBackgroundColor(int value) {
            return this;
        }

        public Builder setPrivacyAlertBefore(String value) {
            return this;
        }

        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable value) {
            return this;
        }

        public Builder setPrivacyAlertBtnHeigth(int value) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextColor(int value) {
            return this;
        }

        public Builder setPrivacyAlertBtnWidth(int value) {
            return this;
        }

        public Builder setPrivacyAlertCloseImagDrawable(Drawable value) {
            return this;
        }

        public Builder setPrivacyAlertContentBaseColor(int value) {
            return this;
        }

        public Builder setPrivacyAlertContentColor(int value) {
            return this;
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int value) {
            return this;
        }

        public Builder setPrivacyAlertContentTextSize(int value) {
            return this;
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] value) {
            return this;
        }

        public Builder setPrivacyAlertHeight(int value) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedShow(boolean value) {
            return this;
        }

        public Builder setPrivacyAlertTitleAlignment(int value) {
            return this;
        }

        public Builder setPrivacyAlertTitleColor(int value) {
            return this;
        }

        public Builder setPrivacyAlertTitleContent(String value) {
            return this;
        }

        public Builder setPrivacyAlertTitleOffsetX(int value) {
            return this;
        }

        public Builder setPrivacyAlertTitleTextSize(int value) {
            return this;
        }

        public Builder setPrivacyAlertTitleTypeface(Typeface value) {
            return this;
        }

        public Builder setPrivacyAlertWidth(int value) {
            return this;
        }

        public Builder setPrivacyBefore(String value) {
            return this;
        }

        public Builder setPrivacyConectTexts(String[] value) {
            return this;
        }

        public Builder setPrivacyMargin(int value) {
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            return this;
        }

        public Builder setPrivacyOperatorIndex(int value) {
            return this;
        }

        public Builder setPrivacyTextSizeDp(int value) {
            return this;
        }

        public Builder setProtocolGravity(int value) {
            return this;
        }

        public Builder setProtocolLayoutGravity(int value) {
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            return this;
        }

        public Builder setStatusBarHidden(boolean value) {
            return this;
        }

        public Builder setStatusBarUIFlag(int value) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
