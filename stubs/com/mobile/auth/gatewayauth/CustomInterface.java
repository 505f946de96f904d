// Stand-in for the carrier one-key sign-in SDK (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {

    void onClick(Context context);
}
