// Stand-in for Tencent YSDK (sign-in service): auto-login with the login kept in this process.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.api.YSDKApi;

public class UserApi {

    private static final UserApi instance = new UserApi();

    public static UserApi getInstance() {
        return instance;
    }

    public void autoLogin() {
        YSDKApi.answerAutoLogin();
    }
}
