// Stand-in for Tencent YSDK (sign-in service): a user-info answer.
package com.tencent.ysdk.module.user;

/**
 * Public fields; strings start empty and flag starts at 0, which equals SUCC.
 */
public class UserInfoRet {
    public static final int SUCC = 0;
    public static final int FAILED = 1;

    public int flag;
    public String msg = "";
    public String userId = "";
    public String openId = "";
    public String nickName = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String province = "";
    public String city = "";
    public String country = "";
    public boolean isYellowVip;
    public int yellowVipLevel;
    public boolean isYellowYearVip;
    public boolean isYellowHighVip;
}
