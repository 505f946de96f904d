// Stand-in for the carrier one-key sign-in SDK (see PhoneNumberAuthHelper): it gets the inflated
// layout of a registered xml config.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
