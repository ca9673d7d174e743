/*
 * Tracks YYB (YSDK) login state for the FN channel. The constructor registers a YSDK user
 * listener. Its login notice closes any auto-login dialog and updates isAccessTokenInvalid and
 * mLoginType. Its user-info notice forwards the profile to the static
 * FNSpecialAdapterYYB.fnListener. qqLogin and weixinLogin only start a YSDK login, and the outcome
 * arrives later through that listener, where callers such as the example poll the public fields.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserInfoRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 应用宝渠道适配
 */
public class FNAdapterYYB extends SsjjFNAdapter
{

    public enum LoginWay
    {
        LOGIN_SPECIAL_QQ, LOGIN_SPECIAL_WEIXIN
    }

    public static final int LOGINTYPE_NONE = 0;
    public static final int LOGINTYPE_QQ = 1;
    public static final int LOGINTYPE_WX = 2;

    /**
     * One of the LOGINTYPE constants for the last login notice; it is reset to NONE after a failed
     * one.
     */
    public int mLoginType = LOGINTYPE_NONE;
    public LoginWay way;
    public int invokeLoginCount = 0;
    /**
     * True whenever the last login notice was anything but SUCC, whatever the failure reason.
     */
    public boolean isAccessTokenInvalid = false;

    /**
     * Holds at most one dialog: showAutoLoginDialog closes the previous one first, and any login
     * notice dismisses it.
     */
    private ProgressDialog autoLoginDialog;

    public FNAdapterYYB()
    {
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void onLoginNotify(UserLoginRet ret) {
                LogUtil.i("yyb login notify: " + ret.flag + ", " + ret.msg);
                closeAutoLoginDialog();
                isAccessTokenInvalid = ret.flag != UserLoginRet.SUCC;
                if (ret.flag != UserLoginRet.SUCC) {
                    mLoginType = LOGINTYPE_NONE;
                } else {
                    // A successful login on any platform other than WX counts as QQ.
                    mLoginType = ret.platform == ePlatform.WX ? LOGINTYPE_WX : LOGINTYPE_QQ;
                }
            }

            @Override
            public void onUserInfoNotify(UserInfoRet ret) {
                // If no listener has been set on FNSpecialAdapterYYB, the profile is dropped.
                if (FNSpecialAdapterYYB.fnListener == null) {
                    return;
                }
                if (ret.flag != UserInfoRet.SUCC) {
                    FNSpecialAdapterYYB.fnListener.onCallback(FNSpecialApiYYB.CODE_YYB_QUERY_MYINFO_FAILED, ret.msg, null);
                    return;
                }
                SsjjFNParams params = new SsjjFNParams();
                params.put(FNSpecialApiYYB.KEY_USERID, ret.userId);
                params.put(FNSpecialApiYYB.KEY_OPENID, ret.openId);
                params.put(FNSpecialApiYYB.KEY_NICKNAME, ret.nickName);
                params.put(FNSpecialApiYYB.KEY_GENDER, ret.gender);
                params.put(FNSpecialApiYYB.KEY_PICTURE_SMALL, ret.pictureSmall);
                params.put(FNSpecialApiYYB.KEY_PICTURE_MIDDLE, ret.pictureMiddle);
                params.put(FNSpecialApiYYB.KEY_PICTURE_LARGE, ret.pictureLarge);
                params.put(FNSpecialApiYYB.KEY_PROVINCE, ret.province);
                params.put(FNSpecialApiYYB.KEY_CITY, ret.city);
                params.put(FNSpecialApiYYB.KEY_COUNTRY, ret.country);
                // The VIP flags and level are converted to text with String.valueOf before going
                // into the params.
                params.put(FNSpecialApiYYB.KEY_IS_YELLOW_VIP, String.valueOf(ret.isYellowVip));
                params.put(FNSpecialApiYYB.KEY_YELLOW_VIP_LEVEL, String.valueOf(ret.yellowVipLevel));
                params.put(FNSpecialApiYYB.KEY_IS_YELLOW_YEAR_VIP, String.valueOf(ret.isYellowYearVip));
                params.put(FNSpecialApiYYB.KEY_IS_YELLOW_HIGH_VIP, String.valueOf(ret.isYellowHighVip));
                FNSpecialAdapterYYB.fnListener.onCallback(FNSpecialApiYYB.CODE_YYB_QUERY_MYINFO_SUCCESS, "success", params);
            }
        });
    }

    public void qqLogin()
    {
        YSDKApi.login(ePlatform.QQ);
    }

    public void weixinLogin()
    {
        YSDKApi.login(ePlatform.WX);
    }

    public void showAutoLoginDialog(Activity activity)
    {
        closeAutoLoginDialog();
        autoLoginDialog = new ProgressDialog(activity);
        autoLoginDialog.setMessage("自动登录中...");
        // The dialog cannot be cancelled, so only a login notice or another showAutoLoginDialog
        // call removes it.
        autoLoginDialog.setCancelable(false);
        autoLoginDialog.show();
    }

    private void closeAutoLoginDialog()
    {
        // The field is nulled after dismissal, so repeated calls do nothing.
        if (autoLoginDialog != null) {
            autoLoginDialog.dismiss();
            autoLoginDialog = null;
        }
    }
}
