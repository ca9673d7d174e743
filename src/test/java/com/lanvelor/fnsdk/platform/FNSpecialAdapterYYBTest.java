/*
 * Tests how FNSpecialAdapterYYB routes invoke calls by function name. setUp initialises it with a
 * fresh FNAdapterYYB, and every call goes through invoke with a listener that records the code,
 * message and params. The main looper is idled after each call, so callbacks queued there have
 * landed before the assertions. Network-backed calls are awaited by polling, because their answers
 * come from another thread.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.server.FNServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The YSDK stand-in keeps its login for the process, so the login test runs before the query. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FNSpecialAdapterYYBTest {

    private Activity activity;
    private FNAdapterYYB adapter;
    private FNSpecialAdapterYYB special;
    /**
     * Each entry holds the code, message and params, in the order the listener heard them.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final SsjjFNListener listener = new SsjjFNListener() {
        @Override
        public void onCallback(int code, String msg, SsjjFNParams params) {
            results.add(new Object[]{code, msg, params});
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new FNAdapterYYB();
        special = new FNSpecialAdapterYYB();
        special.init(activity, adapter);
    }

    private void invoke(String funcName, SsjjFNParams params) {
        special.invoke(activity, funcName, params, listener);
        // Idling runs the main-looper work the call queued, so any answer that does not wait on
        // the network is in results once this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each round. It then
     * asserts the exact count, so an extra answer fails the test as well as a missing one.
     */
    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void initReportsSuccessAndListsSevenFunctions() {
        final boolean[] inited = {false};
        // init is called a second time here, after the listener is set, so that its success report
        // is seen.
        FNContracts.initListener = () -> inited[0] = true;
        special.init(activity, adapter);

        assertTrue(inited[0]);
        for (String name : new String[]{"login_qq", "login_weixin", "yybQueryMyInfo", "set_free_password_login",
                "yybdj_api_openbbs", "yyb_api_setBbsCaptureListener", "yyb_api_captureImage"}) {
            assertTrue(name, special.isSurportApi(name));
        }
        // An unsupported name such as pay is neither listed nor answered: the listener hears
        // nothing at all.
        assertFalse(special.isSurportApi("pay"));
        invoke("pay", new SsjjFNParams());
        assertTrue(results.isEmpty());
    }

    @Test
    public void loginAutoLoginsUntilTokenInvalidThenLogsInPerPlatform() {
        // The first login tries auto-login. Its dialog is already closed once the looper idles,
        // and the access token is then flagged invalid.
        invoke("login_qq", new SsjjFNParams());
        Dialog autoLoginDialog = ShadowDialog.getLatestDialog();
        assertFalse(autoLoginDialog.isShowing());
        assertTrue(adapter.isAccessTokenInvalid);

        // With the token invalid, the second login_qq does a real QQ login and clears the flag.
        // The adapter has then counted two login calls.
        invoke("login_qq", new SsjjFNParams());
        assertEquals(FNAdapterYYB.LOGINTYPE_QQ, adapter.mLoginType);
        assertFalse(adapter.isAccessTokenInvalid);
        assertEquals(2, adapter.invokeLoginCount);

        // Setting the flag by hand skips auto-login, so login_weixin goes straight to the WeChat
        // login way.
        adapter.isAccessTokenInvalid = true;
        invoke("login_weixin", new SsjjFNParams());
        assertEquals(FNAdapterYYB.LOGINTYPE_WX, adapter.mLoginType);
        assertEquals(FNAdapterYYB.LoginWay.LOGIN_SPECIAL_WEIXIN, adapter.way);
    }

    @Test
    public void queryMyInfoAnswersForLoggedInPlatformOnly() {
        // The adapter from setUp has no login type yet, so the query reports nothing, even though
        // an earlier test's login is still held by the process.
        invoke("yybQueryMyInfo", new SsjjFNParams());
        assertTrue(results.isEmpty());

        adapter.isAccessTokenInvalid = true;
        invoke("login_weixin", new SsjjFNParams());
        invoke("yybQueryMyInfo", new SsjjFNParams());

        // After a WeChat login the nickname carries the WX_ prefix. The large picture is an empty
        // string rather than missing, and the user id equals the open id.
        assertEquals(FNSpecialApiYYB.CODE_YYB_QUERY_MYINFO_SUCCESS, results.get(0)[0]);
        SsjjFNParams info = (SsjjFNParams) results.get(0)[2];
        assertTrue(info.get(FNSpecialApiYYB.KEY_NICKNAME).startsWith("WX_"));
        assertEquals("", info.get(FNSpecialApiYYB.KEY_PICTURE_LARGE));
        assertEquals(info.get(FNSpecialApiYYB.KEY_OPENID), info.get(FNSpecialApiYYB.KEY_USERID));
    }

    @Test
    public void setFreePwdLoginChecksFieldsStoresPairAndRefusesRepeat() throws Exception {
        FNServer server = new FNServer();
        // The server is started fresh in this test, and start() gives the base that the request
        // path is appended to.
        FNConfigYYB.freePwdLoginUrl = server.start() + "free_pwd_login";
        SsjjFNParams params = new SsjjFNParams();
        params.put("uid", "u1");
        params.put("pcUsername", "pc");
        // This first call lacks pcVerifyCode and the role fields. It fails at once with the
        // empty-code message, read without awaiting any network answer.
        invoke("set_free_password_login", params);
        assertEquals(FNSpecialApiYYB.CODE_SET_FREE_PWD_LOGIN_FAILED, results.get(0)[0]);
        assertEquals("设置pc端登录验证码为空", results.get(0)[1]);

        params.put("pcVerifyCode", "1234");
        params.put("roleid", "r1");
        params.put("rolename", "hero");
        params.put("serverid", "s1");
        params.put("deviceType", "pc");
        // With every field set, the request reaches the server, which records uid u1 with the code
        // as its second value.
        invoke("set_free_password_login", params);
        awaitResults(2);
        assertEquals(FNSpecialApiYYB.CODE_SET_FREE_PWD_LOGIN_SUCCESS, results.get(1)[0]);
        assertEquals("1234", server.freePwdLogins.get("u1")[1]);

        // Repeating the same code is refused with the already-set message. It is read right after
        // invoke, so this refusal needs no server answer.
        invoke("set_free_password_login", params);
        assertEquals("您已经设置过该验证码，换个验证码试下", results.get(2)[1]);

        // With the server stopped and a new code, the request fails and reports the network-error
        // message as the fourth result.
        server.stop();
        params.put("pcVerifyCode", "5678");
        invoke("set_free_password_login", params);
        awaitResults(4);
        assertEquals(FNSpecialApiYYB.CODE_SET_FREE_PWD_LOGIN_FAILED, results.get(3)[0]);
        assertEquals("网络错误，请稍后重试", results.get(3)[1]);
    }

    @Test
    public void opensForumAndHandsCapturedBitmapToIt() {
        invoke("yybdj_api_openbbs", new SsjjFNParams());
        // Opening the forum asks the immersive icon API for the bbs feature.
        assertEquals("bbs", ImmersiveIconApi.openedFeature);

        final Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The listener given here runs when the capturer asks for an image. It answers by invoking
        // yyb_api_captureImage with the bitmap, so caputureImage must return that same object.
        special.invoke(activity, "yyb_api_setBbsCaptureListener", new SsjjFNParams(), (code, msg, params) -> {
            SsjjFNParams capture = new SsjjFNParams();
            capture.putObj(FNSpecialApiYYB.PARAM_captureImage_bitmap, shot);
            special.invoke(activity, "yyb_api_captureImage", capture, null);
        });
        assertSame(shot, YSDKApi.getScreenCapturer().caputureImage());
    }
}
