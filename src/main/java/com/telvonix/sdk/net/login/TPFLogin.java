/*
 * Holds the process-wide login session and routes channel login and real-name checks by the
 * tpf_login_mode config value. The session covers state, token, user id, channel uid, bearer
 * token, role info and register ad id. channelAuth and checkRealName either answer through TPFSdk
 * at once or post a request object. handleRealNameResult and handleRealNameVerify report real-name
 * outcomes, or for anti-addict requests queue message 31001 on a main-thread handler that shows a
 * blocking dialog whose button reports logout. clearLoginInfo resets the session and drops any
 * queued dialog.
 */
package com.telvonix.sdk.net.login;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.bean.GameInfo;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFLog;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class TPFLogin {
    public static final int LOGIN_SUCCESS = 1;
    public static final int NOT_LOGIN = 0;
    private static volatile TPFLogin instance;
    /**
     * isLogin compares only with LOGIN_SUCCESS, so any other value passed to setLoginState counts
     * as not logged in.
     */
    private final AtomicInteger loginState = new AtomicInteger(NOT_LOGIN);
    /**
     * Bound to the main looper, so the dialog in handleMessage is built on the UI thread whichever
     * thread queues the message.
     */
    private final Handler handler = new RealNameTipHandler(Looper.getMainLooper());
    private volatile String token;
    private volatile String userId;
    private volatile String channelUid;
    private volatile String bearerToken;
    private final GameInfo gameInfo;
    private volatile String registerAdId;
    /**
     * Set by startLoginTrack to the current time in milliseconds as text; null until that first
     * call.
     */
    public static String sLogId;

    private TPFLogin() {
        // Before any login the user id is the device id; clearLoginInfo restores this same
        // default.
        userId = TPFDevice.getUniqueDeviceId(true);
        gameInfo = new GameInfo();
    }

    private void trackLogin(int step, String msgId, int eventType) {
        TPFEventAgent.loginTrack(eventType, true, msgId, step, "0", "");
    }

    public static TPFLogin getInstance() {
        // Double-checked locking; the volatile instance field makes the unsynchronized first read
        // see a fully built object.
        if (instance == null) {
            synchronized (TPFLogin.class) {
                if (instance == null) {
                    instance = new TPFLogin();
                }
            }
        }
        return instance;
    }

    public int getLoginState() {
        return loginState.get();
    }

    public void setLoginState(int state) {
        loginState.set(state);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setBearerToken(String token) {
        this.bearerToken = token;
    }

    public String getBearerToken() {
        return bearerToken;
    }

    public void startLoginTrack() {
        sLogId = Long.toString(System.currentTimeMillis());
        trackLogin(20001, "begin_login", 1000);
    }


    public void channelAuth(String json) {
        TPFLog.d("TPFLogin", "channelAuth,data：" + json);
        trackLogin(1050, "channel_login", 1050);
        // The JSON entry point always passes -1 as the message type.
        channelAuth(new TPFSdkInfo(json), -1);
    }

    public void channelAuth(TPFSdkInfo data, int messageType) {
        // Mode defaults to 0. Mode 2 on a non-official build reports login success (code 4) with
        // the given data and sends nothing. Otherwise, mode 0 or an official build uses
        // ProxyChannelAuthRequest, and anything else uses ChannelAuthRequest. Example: mode 1
        // non-official goes to ChannelAuthRequest, and mode 2 official goes to the proxy.
        int mode = TPFSdk.getInstance().getTpfConfig().getInt("tpf_login_mode", 0);
        TPFLog.d("TPFLogin", "channelAuth,mode:" + mode);
        if (mode == 2 && !TPFSdk.getInstance().isOfficial()) {
            TPFSdk.getInstance().onLoginResult(4, "success", data);
        } else {
            this.trackLogin(1100, "channel_login", 1100);
            if (mode == 0 || TPFSdk.getInstance().isOfficial()) {
                new ProxyChannelAuthRequest(data, messageType).post();
            } else {
                new ChannelAuthRequest(data, messageType).post();
            }
        }
    }

    public void checkRealName(TPFSdkInfo data) {
        TPFLog.d("TPFLogin", "checkRealName:" + data.toJson());
        int mode = TPFSdk.getInstance().getTpfConfig().getInt("tpf_login_mode", 0);
        String url;
        // Mode 2 sends no request. The "extra" JSON has age and status renamed to Age and Status
        // and is reported with code 10062; an absent key becomes "". If extra is not valid JSON,
        // only a stack trace is printed and no result is reported.
        if (mode == 2) {
            try {
                JSONObject jb_data = new JSONObject(data.getString("extra"));
                jb_data.put("Age", jb_data.optString("age"));
                jb_data.put("Status", jb_data.optString("status"));
                jb_data.remove("age");
                jb_data.remove("status");
                TPFSdk.getInstance().onRealNameVerifyEx(10062, "success", null, jb_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mode == 0) {
            // Mode 0 goes through the proxy forward path; every mode other than 0 and 2 uses the
            // login auth host.
            url = TPFUrl.Host.NEW_TPF_PROXY + "/httpForward" + "/login/channel/identityS";
            new RealNameCheckRequest(data, url).post();

        } else {
            url = TPFUrl.Host.TPF_LOGIN_AUTH + "/channel/identityS";
            new RealNameCheckRequest(data, url).post();

        }

    }

    public void setRegisterAdId(String registerAdId) {
        this.registerAdId = registerAdId;
    }

    public String getRegisterAdId() {
        return this.registerAdId;
    }

    public boolean isLogin() {
        return loginState.get() == LOGIN_SUCCESS;
    }

    public void setGameInfo(TPFSdkInfo data) {
        // Each field keeps its current value when its key is absent, so repeated calls merge
        // partial updates.
        gameInfo.roleId = data.getString("RoleId", gameInfo.roleId);
        gameInfo.roleName = data.getString("RoleName", gameInfo.roleName);
        gameInfo.roleLevel = data.getString("RoleLevel", gameInfo.roleLevel);
        gameInfo.zoneId = data.getString("RegionId", gameInfo.zoneId);
        gameInfo.zoneName = data.getString("ServerName", gameInfo.zoneName);
    }

    public void clearLoginInfo() {
        userId = TPFDevice.getUniqueDeviceId(true);
        channelUid = null;
        token = null;
        bearerToken = null;
        gameInfo.cleanData();
        loginState.set(NOT_LOGIN);
        // Removes a queued tip message so the minor dialog does not appear after the session is
        // cleared.
        handler.removeMessages(31001);
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    void handleRealNameResult(TPFSdkInfo request, int state, String message, JSONObject json) {
        // Anti-addict requests read data.overS as minutes and show the dialog after that delay;
        // for example, 5 becomes 300000 ms. 0 shows it at once, and a negative value schedules
        // nothing. This branch reports nothing to the SDK.
        if (request.contains("tpf_channel_anti_addict")) {
            try {
                JSONObject jdataObject = json.getJSONObject("data");
                int cTime = jdataObject.getInt("overS");
                if (cTime >= 0) {
                    handler.sendEmptyMessageDelayed(31001, cTime * 60 * 1000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {

                // Renames the server fields for the SDK result. Age falls back to "-1" while the
                // others fall back to "". The JSON is stored in TPFPay and reported with the
                // caller's state and message. A missing data object throws, and nothing is
                // reported.
                JSONObject jsonObjectData = json.getJSONObject("data");
                JSONObject result = new JSONObject();
                result.put("Age", jsonObjectData.optString("age", "-1"));
                result.put("Status", jsonObjectData.optString("status"));
                result.put("RealName", jsonObjectData.optString("realName"));
                result.put("IdCard", jsonObjectData.optString("idCard"));
                result.put("CardType", jsonObjectData.optString("cardType"));
                result.put("LeftTime", jsonObjectData.optString("overS"));
                TPFPay.getInstance().setRealNameInfo(result.toString());
                TPFSdk.getInstance().onRealNameVerifyEx(state, message, null, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    void handleRealNameVerify(TPFSdkInfo request, int state, String message) {
        // Anti-addict requests show the dialog immediately instead of forwarding the verify
        // result.
        if (request.contains("tpf_channel_anti_addict")) {
            handler.sendEmptyMessageDelayed(31001, 0);
        } else {
            TPFSdk.getInstance().onRealNameVerify(state, message, null);
        }

    }

    /**
     * Every message shows the dialog, whatever its what value. The dialog uses the SDK context and
     * is not cancelable, so only its button closes it, and that button reports logout.
     */
    final static class RealNameTipHandler extends Handler {
        public RealNameTipHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fixed Chinese title and text tell the player they were verified as a minor and
            // that anti-addiction play-time limits will apply.
            AlertDialog.Builder builder = new AlertDialog.Builder(TPFSdk.getInstance().getContext());
            builder.setTitle("提示");
            builder.setMessage("您的认证结果为未成年，根据国家新闻出版署《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》规定，将为您开启未成年防沉迷系统。在防沉迷系统保护下，未成年玩家只能在周五、周六、周日和法定节假日每日20时至21时进行游戏。");
            builder.setPositiveButton("知道了", new LogoutDialogListener(this));
            builder.setCancelable(false);
            builder.show();

        }
    }
}
