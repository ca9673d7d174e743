/*
 * Drives the SDK bridge the way the Unity game would, on one player activity, in four stages: a
 * directory-picker save and load, the YYB channel's login flows, a rewarded video ad, and a prepay
 * order. Each stage starts some work, then calls runUntil, which pumps the main looper until a
 * condition holds and prints any new Unity messages. The unityPrinted field carries over between
 * calls, so each entry in UnityPlayer.messages is printed exactly once across the whole run. The
 * FN and pay servers are started before their stages and stopped after them.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dallania.directorypicker.DirectoryPickerFragment;
import com.dallania.directorypicker.TempDocumentsProvider;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.platform.FNAdapterYYB;
import com.lanvelor.fnsdk.platform.FNConfigYYB;
import com.lanvelor.fnsdk.platform.FNContracts;
import com.lanvelor.fnsdk.platform.FNSpecialAdapterYYB;
import com.lanvelor.fnsdk.server.FNServer;
import com.renvitix.sdk.agent.ShangYouAdAgent;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.pay.TPFSinglePay;
import com.telvonix.sdk.server.PayServer;
import com.telvonix.sdk.unity.TPFUnitySdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Plays the Unity game's part: starts the bridge's player activity and runs one job of each part,
 * printing what Unity and the game's listeners receive. Run: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /**
     * The activity built in playTheGame; playerPicks reads the picker requests this activity
     * started and sends the results back to it.
     */
    private BasePlayerActivity game;
    /**
     * Index of the next UnityPlayer.messages entry to print. It only grows, so runUntil prints
     * each message once, even though the list keeps everything since the start.
     */
    private int unityPrinted;

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /** Keeps the main thread running until done, printing what Unity received meanwhile. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, so a condition that never holds gives up
        // after about five seconds instead of hanging. A timeout does not fail the run; the prints
        // just show what arrived.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted after the condition became true, such as a callback
        // queued by the same task that set it.
        shadowOf(Looper.getMainLooper()).idle();
        for (; unityPrinted < UnityPlayer.messages.size(); unityPrinted++) {
            print("Unity <- " + UnityPlayer.messages.get(unityPrinted));
        }
    }

    /** The system picker: the player picks uri. */
    private void playerPicks(Uri uri) throws InterruptedException {
        // With an always-true condition, runUntil only drains the looper once, so the picker's
        // activity request has been started before it is read below.
        runUntil(() -> true);
        // Takes the intent the picker launched; receiveResult answers it as if the system UI
        // returned RESULT_OK with the chosen uri as its data.
        Intent request = shadowOf(game).getNextStartedActivity();
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        // Drains again so the fragment handles the result and any Unity message it sends gets
        // printed.
        runUntil(() -> true);
    }

    @Test
    public void playTheGame() throws Exception {
        // setup() takes the activity through create, start and resume, so game behaves as a live
        // activity.
        game = Robolectric.buildActivity(BasePlayerActivity.class).setup().get();

        // Directory picker: save into a picked folder, then read the file back.
        TempDocumentsProvider.install();
        DirectoryPickerFragment picker = DirectoryPickerFragment.Get();
        picker.UnityCallSetSaveDataAction("SaveMenu", "OnSaved");
        picker.UnityCallSetSelectDataAction("SaveMenu", "OnLoaded");
        // Asks to save slot1.json with the given JSON into a folder the player picks; the picked
        // tree uri is supplied by the playerPicks call below.
        picker.UnityCallSaveFileChooseFloder("slot1.json", "{\"level\":3}", "Game");
        playerPicks(TempDocumentsProvider.treeUri());
        picker.UnityCallSelectFileShow("Game");
        playerPicks(TempDocumentsProvider.documentUri("slot1.json"));

        // YYB channel: init, QQ login, PC free-password login.
        FNServer fnServer = new FNServer();
        // FNFreePwdLogin posts to FNConfigYYB.freePwdLoginUrl, so this sends the free-password
        // request to the server started here.
        FNConfigYYB.freePwdLoginUrl = fnServer.start() + "free_pwd_login";
        FNContracts.initListener = () -> print("FN init listener <- success");
        FNAdapterYYB adapter = new FNAdapterYYB();
        FNSpecialAdapterYYB special = new FNSpecialAdapterYYB();
        special.init(game, adapter);
        // A one-element array lets the lambda count calls; the free-password stage waits until the
        // listener has fired once.
        final int[] fnCalls = {0};
        SsjjFNListener fnListener = (code, msg, params) -> {
            fnCalls[0]++;
            print("FN listener <- " + code + " " + msg);
        };
        special.invoke(game, "login_qq", new SsjjFNParams(), fnListener);
        // Waits for onLoginNotify to report a failed login, which sets isAccessTokenInvalid,
        // before asking for QQ login again.
        runUntil(() -> adapter.isAccessTokenInvalid);
        print("YYB auto-login: token invalid, so QQ login");
        special.invoke(game, "login_qq", new SsjjFNParams(), fnListener);
        // mLoginType becomes QQ only when a login notice reports success on a platform other than
        // WX.
        runUntil(() -> adapter.mLoginType == FNAdapterYYB.LOGINTYPE_QQ);
        print("YYB login type <- QQ");
        SsjjFNParams pwd = new SsjjFNParams();
        // Key/value pairs for set_free_password_login, copied into the params one by one below.
        String[][] fields = {{"uid", "10001"}, {"name", "player"}, {"pcUsername", "pc_player"}, {"pcVerifyCode", "8866"},
                {"roleid", "r1"}, {"rolename", "Hero"}, {"serverid", "s1"}, {"deviceType", "pc"}};
        for (String[] field : fields) {
            pwd.put(field[0], field[1]);
        }
        special.invoke(game, "set_free_password_login", pwd, fnListener);
        // The server is stopped only after the listener has had the result, because the request
        // runs on a background thread.
        runUntil(() -> fnCalls[0] == 1);
        fnServer.stop();

        // Ads: sync the config, init, the player agrees, load and show a rewarded video.
        ShangYouAdAgent agent = (ShangYouAdAgent) game.getAgent("com.renvitix.sdk.agent.ShangYouAdAgent");
        // The synced config pairs each adId with an adType; reward1 is the RewardVideo that the
        // load and show calls below name.
        agent.callSyncAdConfigs("[{\"adType\":\"Splash\",\"adId\":\"splash1\"},{\"adType\":\"RewardVideo\",\"adId\":\"reward1\"}]");
        agent.init("{}");
        // agreeProtocol stores the consent and runs any listener that was waiting for it.
        TPFSdk.getInstance().agreeProtocol();
        agent.callLoadAd("reward1", "RewardVideo");
        // Shows the ad only once callIsAdReady reports that the video has loaded.
        runUntil(() -> agent.callIsAdReady("reward1", "RewardVideo"));
        agent.callShowAd("reward1", "RewardVideo");
        // The stage ends when Unity has received the close message for reward1.
        runUntil(() -> UnityPlayer.messages.contains("SdkBridge|OnAdClose|reward1"));

        // Pay: prepay an order with the pay server.
        PayServer payServer = new PayServer();
        // Filled by the TPFUnitySdk callback with the callback name and its JSON, so a non-null
        // value means the game heard back.
        final String[] prepay = {null};
        TPFUnitySdk.getInstance().init(game, (name, json) -> prepay[0] = name + " " + json);
        // getTpfConfig returns TPFSdk's live config map, so later reads of tpf_pay_url see this
        // value. A later TPFSdk.init would replace the map and drop it.
        TPFSdk.getInstance().getTpfConfig().put("tpf_pay_url", payServer.start());
        TPFSdkInfo order = new TPFSdkInfo();
        order.put("ProductId", "gem100");
        order.put("ProductName", "100 gems");
        order.put("Amount", "6");
        order.put("NeedPay", "0");
        TPFSinglePay.getInstance().prePay(order);
        runUntil(() -> prepay[0] != null);
        print("game listener <- " + prepay[0]);
        payServer.stop();
    }
}
