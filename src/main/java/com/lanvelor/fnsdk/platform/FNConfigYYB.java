/*
 * Holds the channel integration's settings as public static, non-final fields. These cover the
 * game and channel ids, the QQ and WeChat app ids, the payment callback and PC free-password
 * endpoints, and feature switches for ad activation, item payment and sharing. Any code can
 * reassign these fields at runtime. They are not constants, so the Java compiler does not inline
 * them, and readers see the value as it stands when they read it.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigYYB
{

    //**********可配置变量**************//
    public static String fn_gameId = "YOUR_FN_GAME_ID";//游戏分配给fn的id
    public static String fn_platformId = "318";//fn的原始id
    public static String fn_platformTag = "yyb_dj";//渠道标识

    public static String qqAppId = "YOUR_QQ_APP_ID";//调用qq登录的appId
    public static String wxAppId = "YOUR_WX_APP_ID";//调用微信登录的appId

    //服务器支付回调地址
    public static String notifyUrl = "http://pay.example/notify/pay.php";

    //pc端自由密码登录设置地址
    public static String freePwdLoginUrl = "http://fn.example/api/free_pwd_login.php";

    public static boolean isCanChange = false;//切换账号按钮是否默认显示

    public static boolean isTrusteeship = false;//是否托管


    //**********其他变量**************//

    //debug:测试环境  release：正式环境
    public static String env = "release";

    public static boolean isDoPayAfterOrderSuc = true;

    //是否开启广点通激活
    public static boolean isOpenGDTActivate = false;    //  激活 （旧）
    public static String gdt_appid = "YOUR_GDT_APP_ID";
    public static String gdt_uid = "0";
    public static String gdt_encrypt_key = "0";
    public static String gdt_sign_key = "0";

    //是否开启广点通激活(新)
    public static boolean isOpenGDTActivateNew = false;
    public static String gdtActionSetID = "";
    public static String gdtAppSecretKey = "";


    public static String appKey = "";

    //是否从玩家道具系统支付，否则为模拟充值
    public static boolean isDaojuPay = true;

    //是否使用应用宝自带分享
    public static boolean useYYBShare = true;
}
