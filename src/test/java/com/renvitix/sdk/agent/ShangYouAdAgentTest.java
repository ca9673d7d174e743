/*
 * Drives ShangYouAdAgent through the calls the bridge makes, with BasePlayerActivity as the game.
 * Readiness is checked through callIsAdReady, and outcomes through the SdkBridge strings in
 * UnityPlayer.messages. setUp syncs one ad id per type, then clears the messages and
 * BaseAdAgent.adMap, so every test starts with no ad loaded. GDT starts only after agreeProtocol,
 * which is why most tests begin with startAgreed; idle() runs whatever GDT queued on the main
 * looper.
 */
package com.renvitix.sdk.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.gdtad.GDTAdProxyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/** The bridge calls the agent; GDT's stand-in reports on the main looper. Ad ids are new per test. */
@RunWith(RobolectricTestRunner.class)
public class ShangYouAdAgentTest {

    private ActivityController<BasePlayerActivity> game;
    private ShangYouAdAgent agent;
    private final String id = UUID.randomUUID().toString().substring(0, 8);
    private final String splash = "s" + id, inter = "i" + id, video = "r" + id, origin = "o" + id;
    /**
     * The config lists Splash, Interstitial, RewardVideo and Origin. No Banner id is synced, and
     * the failure test uses one.
     */
    private final String config = "[{\"adType\":\"Splash\",\"adId\":\"" + splash + "\"},"
            + "{\"adType\":\"Interstitial\",\"adId\":\"" + inter + "\"},"
            + "{\"adType\":\"RewardVideo\",\"adId\":\"" + video + "\"},"
            + "{\"adType\":\"Origin\",\"adId\":\"" + origin + "\"}]";

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(BasePlayerActivity.class).setup();
        agent = (ShangYouAdAgent) BasePlayerActivity.mActivity.getAgent("com.renvitix.sdk.agent.ShangYouAdAgent");
        agent.callSyncAdConfigs(config);
        UnityPlayer.messages.clear();
        // adMap is cleared after the sync, so readiness in each test comes only from that test's
        // own loads.
        BaseAdAgent.adMap.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A start after the player agreed to the protocol in an earlier one. */
    private void startAgreed() {
        // init runs twice around agreeProtocol: once as a start before agreement, then as a later
        // start with agreement stored. idle() then lets the splash finish loading.
        agent.init("{}");
        TPFSdk.getInstance().agreeProtocol();
        agent.init("{}");
        idle();
    }

    private boolean ready(String adId) {
        return agent.callIsAdReady(adId, "");
    }

    private void assertUnityHeard(String... messages) {
        for (String message : messages) {
            assertTrue(message + " in " + UnityPlayer.messages, UnityPlayer.messages.contains(message));
        }
    }

    @Test
    public void initTellsBridgeAndLoadsSplashOnly() {
        startAgreed();

        // Init reports success to the bridge and preloads only the splash; the interstitial waits
        // for a load call.
        assertUnityHeard("SdkBridge|OnSdkInitSuccess|");
        assertTrue(ready(splash));
        assertFalse(ready(inter));
    }

    @Test
    public void loadShowCloseReloadAndReward() {
        startAgreed();
        agent.callLoadAllAd(config);
        idle();
        assertTrue(ready(inter) && ready(video) && ready(origin));

        agent.callShowAd(inter, "Interstitial");
        // runOneTask runs just the show, so readiness is checked while the ad is open, before it
        // closes. idle() then closes it, and the agent reloads the interstitial on close.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(ready(inter));
        idle();
        assertUnityHeard("SdkBridge|OnAdClose|" + inter);
        assertTrue(ready(inter));

        agent.callShowAd(video, "RewardVideo");
        // The reward video reports complete and reloads after it closes, while the splash closes
        // without reloading.
        agent.callShowAd(splash, "Splash");
        idle();
        assertUnityHeard("SdkBridge|OnAdComplete|" + video, "SdkBridge|OnAdClose|" + splash);
        assertTrue(ready(video));
        assertFalse(ready(splash));
    }

    @Test
    public void loadAndShowDoesNotReloadAfterClose() {
        startAgreed();
        // callLoadAndShowAd plays the ad once. Unlike a plain show, its close does not reload, so
        // the video is not ready afterwards.
        agent.callLoadAndShowAd(video, "RewardVideo");
        idle();

        assertUnityHeard("SdkBridge|OnAdComplete|" + video, "SdkBridge|OnAdClose|" + video);
        assertFalse(ready(video));
    }

    @Test
    public void failuresClearReadiness() {
        // Before agreement, init still reports success but nothing loads. The init report stays
        // the only message, so a load failure before agreement sends nothing to the game.
        agent.init("{}");
        agent.callLoadAd(inter, "Interstitial");
        idle();
        assertFalse(ready(splash) || ready(inter));
        assertEquals("[SdkBridge|OnSdkInitSuccess|]", UnityPlayer.messages.toString());

        TPFSdk.getInstance().agreeProtocol();
        agent.callLoadAd(inter, "Interstitial");
        // A Banner load fails and leaves that id not ready, while the interstitial loads normally.
        agent.callLoadAd("b" + id, "Banner");
        idle();
        assertTrue(ready(inter));
        assertFalse(ready("b" + id));

        // The first of three queued shows takes the ad, so the second and third each report one
        // failure, giving exactly two. A Banner load-and-show also fails.
        agent.callShowAd(inter, "Interstitial");
        agent.callShowAd(inter, "Interstitial");
        agent.callShowAd(inter, "Interstitial");
        agent.callLoadAndShowAd("b" + id, "Banner");
        idle();
        assertUnityHeard("SdkBridge|OnAdFail|b" + id);
        assertEquals(2, Collections.frequency(UnityPlayer.messages, "SdkBridge|OnAdFail|" + inter));
    }

    @Test
    public void showTappedTwiceLetsThePlayingVideoFinish() {
        startAgreed();
        agent.callLoadAd(video, "RewardVideo");
        idle();
        UnityPlayer.messages.clear();

        // A second show while the video plays fails at once. That failure arrives before the
        // playing video's complete and close, in that order, and the video is then reloaded.
        agent.callShowAd(video, "RewardVideo");
        agent.callShowAd(video, "RewardVideo");
        idle();

        assertEquals(Arrays.asList("SdkBridge|OnAdFail|" + video, "SdkBridge|OnAdComplete|" + video,
                "SdkBridge|OnAdClose|" + video), UnityPlayer.messages);
        assertTrue(ready(video));
    }

    @Test
    public void personalisationReachesGdtAndNextStart() {
        startAgreed();
        // Channel id 1 comes from the TPF config and reaches GDT's global channel; the hieib
        // conversion setting is false.
        assertEquals("1", agent.callGetChannelId());
        assertEquals(Integer.valueOf(1), GlobalSetting.getChannel());
        assertEquals(false, GlobalSetting.getConvOptimizeInfo().get("hieib"));

        agent.callSetAdPersonalized(1);
        assertEquals(1, GlobalSetting.getPersonalizedState());
        agent.callSetAdPersonalized(0);
        assertEquals(0, GlobalSetting.getPersonalizedState());

        // Each onCreate acts as a new start that reads the stored setting. Config values 2 and 3
        // both give state 0, while setting 5 through the agent gives 1 at the next start.
        Application application = TPFSdk.getInstance().getApplication();
        int[] states = new int[3];
        for (int config : new int[]{2, 3}) {
            TPFSdk.getInstance().getTpfConfig().put("AdPersonalized", config);
            new GDTAdProxyApplication().onCreate(application);
            states[config - 2] = GlobalSetting.getPersonalizedState();
        }
        agent.callSetAdPersonalized(5);
        new GDTAdProxyApplication().onCreate(application);
        states[2] = GlobalSetting.getPersonalizedState();
        assertEquals("[0, 0, 1]", Arrays.toString(states));
    }

    @Test
    public void gdtStartsOnAgreementSplashWaitsForResumeAndDestroyEndsAds() {
        agent.init("{}");
        // GDT is not started by init; it starts only when the player agrees.
        assertFalse(GDTAdSdk.isStarted());
        TPFSdk.getInstance().agreeProtocol();
        assertTrue(GDTAdSdk.isStarted());

        agent.callLoadAd(splash, "Splash");
        idle();
        // A splash shown while the game is paused waits: its close is heard only after resume.
        game.pause();
        agent.callShowAd(splash, "Splash");
        idle();
        assertFalse(UnityPlayer.messages.contains("SdkBridge|OnAdClose|" + splash));
        game.resume();
        assertUnityHeard("SdkBridge|OnAdClose|" + splash);

        // Destroying the activity ends the ads, so an interstitial whose load was asked just
        // before is not ready after the looper idles.
        agent.callLoadAd(inter, "Interstitial");
        game.pause().stop().destroy();
        idle();
        assertFalse(ready(inter));
    }
}
