// Stand-in for Tencent YSDK (sign-in service): the user listener it answers through.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void onLoginNotify(UserLoginRet ret);

    void onUserInfoNotify(UserInfoRet ret);
}
