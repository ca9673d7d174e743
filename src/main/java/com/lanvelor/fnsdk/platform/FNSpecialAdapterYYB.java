/*
 * Routes extra, named API calls from the game to the Tencent YSDK channel: QQ and WeChat login,
 * user-info queries, PC free-password setup, opening the forum and supplying screenshots for forum
 * sharing. init must run first, because every handler except the forum and screenshot ones reads
 * the FNAdapterYYB kept in mAdapter. invoke picks a handler by matching funcName against
 * FNSpecialApiYYB constants with equals and ignores names that match none. Screenshot sharing
 * takes two calls: captureImage stores a Bitmap in shareBitmap, and the capturer set by
 * setBbsCaptureListener hands that stored Bitmap to YSDK on request.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserApi;

/**
 * 特殊功能
 */
public class FNSpecialAdapterYYB extends SsjjFNSpecialAdapter
{

	private Activity mActivity = null;

	/**
	 * Set by casting the adapter passed to init, and null until then, so a login or query call
	 * made before init throws NullPointerException.
	 */
	private FNAdapterYYB mAdapter = null;

	/**
	 * Overwritten on every invoke call, even for unmatched names, so it holds only the latest
	 * caller's listener; being static, it is shared by all instances.
	 */
	public static SsjjFNListener fnListener;

	/**
	 * 自由密码登录
	 */
	private volatile String pcUsername = "";
	/**
	 * Both fields start empty rather than null, so the duplicate check in setFreePwdLogin can call
	 * equals on them directly; they hold the last pair that was set successfully.
	 */
	private volatile String pcVerifyCode = "";
	/**
	 * Written by captureImage and returned by the capturer from setBbsCaptureListener; until a
	 * bitmap is supplied, that capturer returns null.
	 */
	private Bitmap shareBitmap;

    /**
     * 初始化
     *
     * @param activity :
     * @param adapter  :
     */
    @Override
    public void init(Activity activity, SsjjFNAdapter adapter)
    {
        mActivity = activity;
        // Throws ClassCastException if another adapter type is passed.
        mAdapter = (FNAdapterYYB) adapter;

        // Success is reported at once through the shared init listener, if one is set, since this
        // init has no asynchronous work.
        if(FNContracts.initListener!=null)
        {
            FNContracts.initListener.onSucceed();
        }

    }

    @Override
    public boolean isSurportApi(String funcName)
    {
        // Lists the same seven names that invoke dispatches, so a handler added to invoke must
        // also be added here.
        return isIn(funcName, FNSpecialApiYYB.API_yybLoginQQ, FNSpecialApiYYB.API_yybLoginWeiXin,
				FNSpecialApiYYB.API_yybQueryMyInfo, FNSpecialApiYYB.API_setFreePwdLogin, FNSpecialApiYYB.API_openBBS,
				FNSpecialApiYYB.API_setBbsCaptureListener, FNSpecialApiYYB.API_captureImage);
    }

    @Override
    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener)
    {
    	fnListener = listener; //保存listener

        if (FNSpecialApiYYB.API_yybLoginQQ.equals(funcName))
        {
            loginQQ(activity, params,listener);
        }
        else if (FNSpecialApiYYB.API_yybLoginWeiXin.equals(funcName))
        {
            loginWeiXin(activity, params, listener);
        }
        else if (FNSpecialApiYYB.API_yybQueryMyInfo.equals(funcName))
        {
			queryMyInfo(listener);
        }
        else if (FNSpecialApiYYB.API_setFreePwdLogin.equals(funcName))
        {
        	setFreePwdLogin(activity, params, listener);
        }
        else if (FNSpecialApiYYB.API_openBBS.equals(funcName)) {
            openBBS(activity, params, listener);
        }
		else if (FNSpecialApiYYB.API_setBbsCaptureListener.equals(funcName)) {
			setBbsCaptureListener(activity, params, listener);
		}
		else if (FNSpecialApiYYB.API_captureImage.equals(funcName)) {
			captureImage(activity, params, listener);
		}
    }
    
	/**
	 * 查询用户信息
	 */
	private void queryMyInfo(SsjjFNListener listener) {
		// Queries the platform recorded on the adapter at login; if the login type is neither QQ
		// nor WX, nothing is queried, and neither branch calls the listener.
		if (mAdapter.mLoginType == FNAdapterYYB.LOGINTYPE_QQ) {
			YSDKApi.queryUserInfo(ePlatform.QQ);
		} else if (mAdapter.mLoginType == FNAdapterYYB.LOGINTYPE_WX) {
			YSDKApi.queryUserInfo(ePlatform.WX);
		}
	}
    
    /**
     * QQ登录
     */
    private void loginQQ(Activity activity, SsjjFNParams params,SsjjFNListener listener)
    {
		LogUtil.i("fnsdk: loginQQ");
		// Records the login path on the adapter and counts the attempt before either login route
		// starts.
		mAdapter.way = FNAdapterYYB.LoginWay.LOGIN_SPECIAL_QQ;

		mAdapter.invokeLoginCount++;
		SsjjFNLogManager.getInstance().logBeforeLogin();
	    // AccessToken无效时重新登录，否则自动登录
		if (mAdapter.isAccessTokenInvalid) {
			// qq 登录
			mAdapter.qqLogin();
		} else {
			// With a still-valid token, the waiting dialog is shown and YSDK logs in from the
			// stored session instead of a fresh QQ authorization.
			mAdapter.showAutoLoginDialog(activity);
	        UserApi.getInstance().autoLogin();
		}
    }

    /**
     * WX登录
     */
    private void loginWeiXin(Activity activity, SsjjFNParams params, SsjjFNListener listener)
    {
		LogUtil.i("fnsdk: loginWeiXin");
		// Same flow as loginQQ; only the recorded way and the weixinLogin fallback differ.
		mAdapter.way = FNAdapterYYB.LoginWay.LOGIN_SPECIAL_WEIXIN;

		mAdapter.invokeLoginCount++;
		SsjjFNLogManager.getInstance().logBeforeLogin();
	    // AccessToken无效时重新登录，否则自动登录
		if (mAdapter.isAccessTokenInvalid) {
			// 微信登录
			mAdapter.weixinLogin();
		} else {
	        mAdapter.showAutoLoginDialog(activity);
	        UserApi.getInstance().autoLogin();
		}
    }

    /**
     * 自由密码登录
     */
    private void setFreePwdLogin(Activity activity, final SsjjFNParams params, final SsjjFNListener listener)
    {
        /**
         pcUsername
         name
         uid
         rolename
         serverid
         pcVerifyCode
         deviceType
         */
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	// An empty errorMsg means every check passed; the checks run in order and the
		    	// first failure sets the only message reported, while name is read but never
		    	// checked.
		    	String errorMsg = "";
		    	String name = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_NAME);
		    	String uid = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_UID);
		    	String rolename = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_ROLE_NAME);
		    	String pcusername = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_PC_USERNAME);
		    	String pcVerifyCode = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_PC_VERIFY_CODE);
		    	String roleid = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_ROLE_ID);
		    	String serverid = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_SERVER_ID);
		    	String type = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_DEVICE_TYPE);

		    	if(uid ==null || "".equals(uid)){
		    		errorMsg = "uid为空";
		    	}
		    	else if(pcusername ==null || "".equals(pcusername)){
		    		errorMsg = "设置pc端登录账号为空";
		    	}
		    	else if(pcVerifyCode ==null || "".equals(pcVerifyCode)){
		    		errorMsg = "设置pc端登录验证码为空";
		    	}
		    	else if(roleid ==null || "".equals(roleid)){
		    		errorMsg = "roleid为空";
		    	}
		    	else if(rolename ==null || "".equals(rolename)){
		    		errorMsg = "rolename为空";
		    	}
		    	else if(serverid ==null || "".equals(serverid)){
		    		errorMsg = "serverid为空";
		    	}
		    	else if(type ==null || "".equals(type)){
		    		errorMsg = "deviceType为空";
		    	}
		    	else if(FNSpecialAdapterYYB.this.pcUsername.equals(pcusername) &&
		    			FNSpecialAdapterYYB.this.pcVerifyCode.equals(pcVerifyCode)){
		    		// Rejects resending the exact pair that last succeeded: after a successful
		    		// ("a","1"), sending ("a","1") again fails here, but ("a","2") goes through.
		    		errorMsg = "您已经设置过该验证码，换个验证码试下";
		    	}

		    	if(!"".equals(errorMsg)){
		    		if(listener!=null) {
		    			listener.onCallback(FNSpecialApiYYB.CODE_SET_FREE_PWD_LOGIN_FAILED, errorMsg, null);
		    		}
		    		return;
		    	}

		    	// The cached pair is updated only in onSucceed, so after a failed request the same
		    	// code can be sent again; both outcomes reach the listener under the free-password
		    	// codes.
		    	FNFreePwdLogin.getInstance().request(uid, name, pcusername, pcVerifyCode, roleid, rolename, serverid, type,
		    			new FNFreePwdLogin.FNFreePwdLoginListener() {
							@Override
							public void onSucceed() {
								if(listener!=null) {
									listener.onCallback(FNSpecialApiYYB.CODE_SET_FREE_PWD_LOGIN_SUCCESS, "pc端登录口令设置成功", null);
								}

								//缓存最后一次
								FNSpecialAdapterYYB.this.pcUsername = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_PC_USERNAME);
				    			FNSpecialAdapterYYB.this.pcVerifyCode = params.get(FNSpecialApiYYB.KEY_SET_FREE_PWD_LOGIN_PC_VERIFY_CODE);
							}

							@Override
							public void onFailed(int errCode, String errMsg) {
								if(listener!=null) {
									listener.onCallback(FNSpecialApiYYB.CODE_SET_FREE_PWD_LOGIN_FAILED, errMsg, null);
								}
							}
						});
			}
		});

    }

	/**
	 * 打开bbs
	 */
	private void openBBS(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		LogUtil.i("打开论坛");

		// Opens the YSDK immersive-icon feature named bbs; the listener gets no result.
		ImmersiveIconApi.getInstance().performFeature("bbs");

	}

	/**
	 * 设置论坛截图监听
	 */
	private void setBbsCaptureListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

		// Replaces the capturer YSDK holds. On each image request, the listener is first called
		// with code 0 and the params from this call. The bitmap stored at that moment is then
		// returned, so calling captureImage inside that callback still supplies the image in time.
		YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
			@Override
			public Bitmap caputureImage() {
				if (listener != null) {
					listener.onCallback(0, "onCaputureImage", params);
				}
				// 返回Bitmap对象供论坛分享
				LogUtil.i("yyb caputureImage, bitmap is null ? " + (shareBitmap == null));
				return shareBitmap;
			}
		});

	}


	private void captureImage(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (params != null) {
			try {
				// If the param holds another type, the cast throws, the error is logged and
				// shareBitmap keeps its old value; null params also leave it unchanged.
				shareBitmap = (Bitmap) params.getObj(FNSpecialApiYYB.PARAM_captureImage_bitmap);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
	}


}
