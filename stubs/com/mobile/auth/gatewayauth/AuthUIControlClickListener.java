// Stand-in for the carrier one-key sign-in SDK (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {

    void onClick(String code, Context context, String jsonString);
}
