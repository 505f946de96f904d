// Stand-in for the carrier one-key sign-in SDK (see PhoneNumberAuthHelper): the SDK's JSON answer.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

public class TokenRet {

    private String code;
    private String msg;
    private String vendorName;
    private String token;

    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getToken() {
        return token;
    }
}
