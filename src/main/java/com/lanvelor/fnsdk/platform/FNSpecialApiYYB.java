/*
 * Defines the API names the game passes to FNSpecialAdapterYYB.invoke, the SsjjFNParams keys those
 * calls read, and the integer codes reported to listeners. invoke compares names with equals, so
 * they must match exactly, case included. The free-password keys feed setFreePwdLogin, whose
 * outcome is reported with the two free-password codes. PARAM_captureImage_bitmap carries the
 * Bitmap that captureImage stores for forum sharing.
 */
package com.lanvelor.fnsdk.platform;

/**
 * 特殊api
 */
public class FNSpecialApiYYB
{

	/**
	 * qq登录
	 */
    public static final String API_yybLoginQQ = "login_qq";

	/**
	 * 微信登录
	 */
    public static final String API_yybLoginWeiXin = "login_weixin";

	/**
	 * 设置pc端自由密码登录
	 */
	public static final String API_setFreePwdLogin = "set_free_password_login";

	/**
	 * 获取用户信息
	 */
	public static final String API_yybQueryMyInfo = "yybQueryMyInfo";

	public static final String KEY_USERID = "userId";
    public static final String KEY_OPENID = "openId";

	/**
	 * Passed as the first onCallback argument by setFreePwdLogin; the failed code covers both a
	 * missing field and a failed request, with the reason in the message.
	 */
	public static final int CODE_SET_FREE_PWD_LOGIN_SUCCESS = 30001;
	public static final int CODE_SET_FREE_PWD_LOGIN_FAILED = 30002;

	/**
	 * 获取用户信息结果对应的code
	 */
	public static final int CODE_YYB_QUERY_MYINFO_SUCCESS = 15600;
	public static final int CODE_YYB_QUERY_MYINFO_FAILED = 15601;

	/////////////////////Key/////////////////////////
	/**
	 * 设置pc端自由密码登录的key
	 */
	public static final String KEY_SET_FREE_PWD_LOGIN_UID = "uid";
	public static final String KEY_SET_FREE_PWD_LOGIN_NAME = "name";
	public static final String KEY_SET_FREE_PWD_LOGIN_PC_USERNAME = "pcUsername";
	public static final String KEY_SET_FREE_PWD_LOGIN_ROLE_NAME = "rolename";
	public static final String KEY_SET_FREE_PWD_LOGIN_SERVER_ID = "serverid";
	public static final String KEY_SET_FREE_PWD_LOGIN_PC_VERIFY_CODE = "pcVerifyCode";
	public static final String KEY_SET_FREE_PWD_LOGIN_ROLE_ID = "roleid";
	/**
	 * All of these keys except name must be non-empty, or setFreePwdLogin fails before sending any
	 * request.
	 */
	public static final String KEY_SET_FREE_PWD_LOGIN_DEVICE_TYPE = "deviceType";

	/**
	 * 截屏参数
	 */
	public static final String PARAM_captureImage_bitmap = "yyb_param_captureImage_bitmap";

	public static final String KEY_NICKNAME = "nickname";//昵称
	public static final String KEY_GENDER = "gender";//性别
	public static final String KEY_PICTURE_SMALL = "pictureSmall";//头像url
	public static final String KEY_PICTURE_MIDDLE = "pictureMiddle";//头像url
	public static final String KEY_PICTURE_LARGE = "pictureLarge";//头像url
	public static final String KEY_PROVINCE = "province";//省
	public static final String KEY_CITY = "city";//市
	public static final String KEY_COUNTRY = "country";//国家
	public static final String KEY_IS_YELLOW_VIP = "is_yellow_vip";
	public static final String KEY_YELLOW_VIP_LEVEL = "yellow_vip_level";
	public static final String KEY_IS_YELLOW_YEAR_VIP = "is_yellow_year_vip";
	public static final String KEY_IS_YELLOW_HIGH_VIP = "is_yellow_high_vip";



	/****************************************特有 ******************************************/
	/**
	 * 打开应用宝论坛
	 */
	public static final String API_openBBS = "yybdj_api_openbbs";

	/**
	 * 设置应用宝论坛截图监听
	 */
	public static final String API_setBbsCaptureListener = "yyb_api_setBbsCaptureListener";

	/**
	 * 应用宝论坛截图
	 */
	public static final String API_captureImage = "yyb_api_captureImage";

}
