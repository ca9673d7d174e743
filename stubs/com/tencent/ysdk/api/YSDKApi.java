// Stand-in for Tencent YSDK (sign-in service), plain: a login succeeds for the platform asked;
// auto-login answers "token invalid" until a login succeeded in this process; answers arrive on
// the main thread through the registered user listener. The forum's screenshot share asks the
// capturer set here.
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserInfoRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {

    private static UserListener userListener;
    private static IScreenImageCapturer screenCapturer;
    private static ePlatform loggedIn = ePlatform.None;
    private static String openId = "";

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    /** What the forum calls when the player shares a screenshot. */
    public static IScreenImageCapturer getScreenCapturer() {
        return screenCapturer;
    }

    public static void login(ePlatform platform) {
        loggedIn = platform;
        openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        answerLogin(UserLoginRet.SUCC);
    }

    public static void answerAutoLogin() {
        answerLogin(loggedIn == ePlatform.None ? UserLoginRet.TOKEN_INVALID : UserLoginRet.SUCC);
    }

    private static void answerLogin(int flag) {
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.platform = loggedIn;
        ret.openId = openId;
        ret.msg = flag == UserLoginRet.SUCC ? "success" : "token invalid";
        post(new Runnable() {
            @Override
            public void run() {
                userListener.onLoginNotify(ret);
            }
        });
    }

    public static void queryUserInfo(ePlatform platform) {
        final UserInfoRet ret = new UserInfoRet();
        if (platform != loggedIn) {
            ret.flag = UserInfoRet.FAILED;
            ret.msg = "not logged in with " + platform;
        } else {
            ret.openId = openId;
            ret.userId = openId;
            ret.nickName = platform + "_" + openId.substring(0, 6);
        }
        post(new Runnable() {
            @Override
            public void run() {
                userListener.onUserInfoNotify(ret);
            }
        });
    }

    private static void post(Runnable r) {
        if (userListener != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
