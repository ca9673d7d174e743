/*
 * Sends the PC free-password login form to the FN server. request packs the role and device fields
 * together with the configured game and platform ids. It posts them on a new thread through post
 * and reads code and msg from the JSON reply. The outcome goes to the listener on the main thread
 * through mainHandler: code 0 means success, and network or parse errors become code -1 with a
 * fixed retry message. The URL is read from FNConfigYYB.freePwdLoginUrl on each post.
 */
package com.lanvelor.fnsdk.platform;

import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 设置pc端自由密码登录：把口令发给FN服务器，结果在UI线程回调
 */
public class FNFreePwdLogin
{

    public interface FNFreePwdLoginListener
    {
        void onSucceed();

        void onFailed(int errCode, String errMsg);
    }

    private static final FNFreePwdLogin instance = new FNFreePwdLogin();

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FNFreePwdLogin getInstance()
    {
        return instance;
    }

    public void request(String uid, String name, String pcUsername, String pcVerifyCode, String roleid,
                        String rolename, String serverid, String deviceType, final FNFreePwdLoginListener listener)
    {
        // Built on the caller's thread, so changes to the FNConfigYYB ids after the call do not
        // affect this request.
        final String[][] fields = {
                {"game_id", FNConfigYYB.fn_gameId}, {"platform_id", FNConfigYYB.fn_platformId},
                {"uid", uid}, {"name", name}, {"pc_username", pcUsername}, {"pc_verify_code", pcVerifyCode},
                {"roleid", roleid}, {"rolename", rolename}, {"serverid", serverid}, {"device_type", deviceType}};
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try {
                    JSONObject resp = new JSONObject(post(fields));
                    // A reply without code counts as -1, a failure; a missing msg becomes an empty
                    // string.
                    code = resp.optInt("code", -1);
                    msg = resp.optString("msg");
                } catch (Exception e) {
                    LogUtil.e("free pwd login: " + e);
                    code = -1;
                    msg = "网络错误，请稍后重试";
                }
                final int errCode = code;
                final String errMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 counts as success. For example, {"code":0} calls onSucceed,
                        // while {"code":2,"msg":"bad"} calls onFailed(2, "bad").
                        if (errCode == 0) {
                            listener.onSucceed();
                        } else {
                            listener.onFailed(errCode, errMsg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String[][] fields) throws Exception
    {
        StringBuilder body = new StringBuilder();
        for (String[] field : fields) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Values are URL-encoded as UTF-8 and null becomes empty; for example, name "a b" is
            // sent as name=a+b. Keys are appended as they are.
            body.append(field[0]).append('=').append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(FNConfigYYB.freePwdLoginUrl).openConnection();
        try {
            // 10-second connect and read limits; a timeout throws back into request, which reports
            // code -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws on an HTTP error status, which also ends as code -1.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            // Copies the reply body in 1 KB chunks until the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
