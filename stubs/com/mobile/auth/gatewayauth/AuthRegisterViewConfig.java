// Stand-in for the carrier one-key sign-in SDK (see PhoneNumberAuthHelper): the page's position
// rules are not kept, only the view and its click handler.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    final View view;
    final CustomInterface customInterface;

    private AuthRegisterViewConfig(View view, CustomInterface customInterface) {
        this.view = view;
        this.customInterface = customInterface;
    }

    public static class Builder {
        private View view;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(view, customInterface);
        }
    }
}
