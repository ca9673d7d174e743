// Stand-in for Tencent YSDK (sign-in service): a login answer.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {
    public static final int SUCC = 0;
    public static final int TOKEN_INVALID = 1;

    public int flag;
    public String msg = "";
    public ePlatform platform = ePlatform.None;
    public String openId = "";
}
