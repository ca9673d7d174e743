/*
 * Runs the game's pay calls against a local PayServer. TPFUnitySdk's listener parses each result
 * into a list that the test thread polls. Replies come on OkHttp threads, while dialogs, retries
 * and countdowns run on Robolectric's main looper, so await, awaitDialog and nextRetry each poll
 * while driving that looper. setUp points tpf_pay_url at the server and clears Cashier.requests,
 * and tearDown stops the server, then sleeps.
 */
package com.telvonix.sdk.net.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.cashier.Cashier;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.pay.service.OrderConfirmDialog;
import com.telvonix.sdk.pay.service.PayServiceSdk;
import com.telvonix.sdk.pay.service.R;
import com.telvonix.sdk.server.PayServer;
import com.telvonix.sdk.unity.TPFUnitySdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's pay calls against the pay server stand-in; replies arrive on OkHttp's threads. */
@RunWith(RobolectricTestRunner.class)
public class TPFSinglePayTest {

    private final PayServer server = new PayServer();
    /**
     * Copy-on-write because OkHttp threads add results while the test thread iterates and removes
     * them.
     */
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        ValueAnimator.setDurationScale(0); // the spinner's frames would move the clock on
        BasePlayerActivity game = Robolectric.buildActivity(BasePlayerActivity.class).setup().get();
        // Every result is kept as parsed JSON; a result that is not JSON throws AssertionError.
        TPFUnitySdk.getInstance().init(game, (name, json) -> {
            try {
                results.add(new JSONObject(json));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // server.start() gives the base URL that TPFSinglePay appends paths such as prepay to.
        TPFSdk.getInstance().getTpfConfig().put("tpf_pay_url", server.start());
        Cashier.requests.clear();
    }

    /** Lets the calls still under way end here rather than in the next test. */
    @After
    public void tearDown() throws InterruptedException {
        server.stop();
        Thread.sleep(300);
    }

    /**
     * Amount 12 is Price 6 times BuyNum 2. Extra carries the mode so each result can be matched to
     * its call. No UserId or OrderId is set, so post() leaves those fields out of the form.
     */
    private static TPFSdkInfo order(String needPay, String mode) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("ProductId", "gem100");
        info.put("ProductName", "100 gems");
        info.put("Price", "6");
        info.put("BuyNum", "2");
        info.put("Amount", "12");
        info.put("Extra", "cp-" + mode);
        info.put("NeedPay", needPay);
        info.put("Mode", mode);
        return info;
    }

    private static TPFSdkInfo orderId(String id) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("OrderId", id);
        return info;
    }

    /** Waits for the next result of that event, keeping the main looper running. */
    private JSONObject await(String eventKey) throws InterruptedException {
        return await(eventKey, Duration.ZERO);
    }

    /** The same, moving the main looper's clock on by step each round. */
    private JSONObject await(String eventKey, Duration step) throws InterruptedException {
        // Polls up to 1000 rounds of 10 ms. A ZERO step runs only tasks already due, while a
        // positive step also moves the clock on so that delayed tasks run.
        for (int i = 0; i < 1000; i++) {
            main.idleFor(step);
            for (JSONObject result : results) {
                if (eventKey.equals(result.optString("EventKey"))) {
                    // The match is removed, so a later await for the same key gets the next result
                    // rather than this one.
                    results.remove(result);
                    return result;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + eventKey + " in " + results);
        return null;
    }

    private String prePay(String needPay, String mode) throws Exception {
        TPFSinglePay.getInstance().prePay(order(needPay, mode));
        JSONObject result = await("CommonEventKey_PrePay");
        // Each successful pre-pay is expected to carry code 47. The order id sits in Extra next to
        // the game's own Extra.
        assertEquals(47, result.getInt("ErrorCode"));
        assertEquals("cp-" + mode, result.getJSONObject("Extra").getString("Extra"));
        return result.getJSONObject("Extra").getString("OrderId");
    }

    /** The wait dialog that the pay route opens after the previous one. */
    private Dialog awaitDialog(Dialog previous) throws InterruptedException {
        // Polls until a dialog other than previous is the latest, running main-looper work each
        // round. If none appears within about 10 s it returns previous, so callers check what they
        // get.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == previous; i++) {
            Thread.sleep(10);
            main.idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the order query's next retry, 2 s after the reply that scheduled it. */
    private void nextRetry() throws InterruptedException {
        // The scheduled time stays zero until the reply arrives on an OkHttp thread and posts the
        // delayed retry. The assert then checks that nothing was reported meanwhile, before the
        // clock moves onto the retry.
        for (int i = 0; i < 1000 && main.getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
        }
        assertTrue("a retry waits and nothing was reported", !main.getNextScheduledTaskTime().isZero() && results.isEmpty());
        main.idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void prePayReportsOrderThenPaysByMode() throws Exception {
        // Mode null pays through route 0, "1" through 2 and "2" through 4, each with its order id.
        // NeedPay "0" creates an order without a Cashier request, so exactly three entries appear.
        String tpf = prePay("1", null);
        String fusion2 = prePay("1", "1");
        String fusion4 = prePay("1", "2");
        prePay("0", "1");

        assertEquals(List.of("0:" + tpf, "2:" + fusion2, "4:" + fusion4), Cashier.requests);
    }

    @Test
    public void prePayFailuresMapToCodes() throws Exception {
        TPFSdkInfo noProduct = order("1", "1");
        // Without ProductId, post() leaves item_id out of the form, and the reply maps to code
        // 10083.
        noProduct.remove("ProductId");
        TPFSinglePay.getInstance().prePay(noProduct);
        assertEquals(10083, await("CommonEventKey_PrePay").getInt("ErrorCode"));

        // With the server stopped the call fails in transport, giving code 48 with SdkErrCode -1,
        // and nothing reaches Cashier.
        server.stop();
        TPFSinglePay.getInstance().prePay(order("1", "1"));
        JSONObject netError = await("CommonEventKey_PrePay");
        assertEquals(48, netError.getInt("ErrorCode"));
        assertEquals("-1", netError.getString("SdkErrCode"));
        assertTrue(Cashier.requests.isEmpty());
    }

    @Test
    public void queryOrderAsksUnpaidTwiceMoreThenReports() throws Exception {
        // An unpaid order is queried once and retried twice before the result is reported, with
        // code 49 and Status 0. The reply also carries the order's ProductId.
        String unpaid = prePay("0", null);
        TPFSinglePay.getInstance().queryOrder(orderId(unpaid));
        nextRetry();
        nextRetry();
        JSONObject result = await("CommonEventKey_QueryOrder");
        assertEquals(49, result.getInt("ErrorCode"));
        assertEquals("0", result.getJSONObject("Extra").getString("Status"));
        assertEquals("gem100", result.getJSONObject("Extra").getString("ProductId"));

        String paid = prePay("0", null);
        // Status follows the order's state: 1 after markPaid and 2 after confirmOrder, each
        // reported without waiting for a retry.
        server.markPaid(paid);
        TPFSinglePay.getInstance().queryOrder(orderId(paid));
        assertEquals("1", await("CommonEventKey_QueryOrder").getJSONObject("Extra").getString("Status"));
        TPFSinglePay.getInstance().confirmOrder(orderId(paid));
        await("CommonEventKey_ConfirmOrder");
        TPFSinglePay.getInstance().queryOrder(orderId(paid));
        assertEquals("2", await("CommonEventKey_QueryOrder").getJSONObject("Extra").getString("Status"));

        // An unknown id reports code 50, with the id echoed back in Extra.OrderId.
        TPFSinglePay.getInstance().queryOrder(orderId("nope"));
        JSONObject unknown = await("CommonEventKey_QueryOrder");
        assertEquals(50, unknown.getInt("ErrorCode"));
        assertEquals("nope", unknown.getJSONObject("Extra").getString("OrderId"));
    }

    @Test
    public void orderListAndConfirm() throws Exception {
        String first = prePay("0", null);
        prePay("0", null);
        server.markPaid(first);
        // The list comes back with code 49 and one entry per order; only the first order was paid.
        TPFSinglePay.getInstance().queryOrderList(new TPFSdkInfo());
        JSONObject list = await("CommonEventKey_QueryOrderList");
        assertEquals(49, list.getInt("ErrorCode"));
        assertEquals("1", list.getJSONArray("Extra").getJSONObject(0).getString("Status"));
        assertEquals("0", list.getJSONArray("Extra").getJSONObject(1).getString("Status"));

        TPFSinglePay.getInstance().confirmOrder(orderId(first));
        JSONObject confirmed = await("CommonEventKey_ConfirmOrder");
        // Confirming a known order gives 51 with its id, and confirming an unknown id gives 52.
        assertEquals(51, confirmed.getInt("ErrorCode"));
        assertEquals(first, confirmed.getJSONObject("Extra").getString("OrderId"));
        TPFSinglePay.getInstance().confirmOrder(orderId("nope"));
        assertEquals(52, await("CommonEventKey_ConfirmOrder").getInt("ErrorCode"));
    }

    @Test
    public void waitDialogCountsDownClosesOnReportOrCancels() throws Exception {
        // prePay with NeedPay "1" opens the wait dialog. Its back button starts disabled, with a
        // count from 10 down to 1 in its label.
        String paidLater = prePay("1", null);
        Dialog dialog = awaitDialog(null);
        assertTrue(dialog instanceof OrderConfirmDialog && dialog.isShowing());
        Button back = dialog.findViewById(R.id.back_btn);
        assertFalse(back.isEnabled());
        assertTrue(back.getText().toString().matches("返回\\((10|[1-9])\\)"));
        // The await moves the clock 100 ms a round so the countdown and the query retries can run.
        // Once the order is paid, the query reports Status 1 and the dialog is closed.
        server.markPaid(paidLater);
        assertEquals("1", await("CommonEventKey_QueryOrder", Duration.ofMillis(100)).getJSONObject("Extra").getString("Status"));
        assertFalse(dialog.isShowing());

        // The socket listens but never answers, so the query stays pending and the dialog stays up
        // until the player cancels.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TPFSdk.getInstance().getTpfConfig().put("tpf_pay_url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // confirmOrder sets the awaited order, posts the dialog to the main looper and starts
            // the query.
            PayServiceSdk.INSTANCE.confirmOrder(orderId("slow"));
            Dialog waiting = awaitDialog(dialog);
            // Ten seconds let the countdown finish, which enables the back button and drops the
            // count from its label.
            main.idleFor(Duration.ofSeconds(10));
            Button backNow = waiting.findViewById(R.id.back_btn);
            assertTrue(backNow.isEnabled());
            assertEquals("返回", backNow.getText().toString());
            // Clicking back closes the dialog and reports a QueryOrder result with message "cancel
            // wait" and the order id, without waiting for the pending query.
            backNow.performClick();
            assertFalse(waiting.isShowing());
            JSONObject cancelled = await("CommonEventKey_QueryOrder");
            assertEquals("cancel wait", cancelled.getString("Msg"));
            assertEquals("slow", cancelled.getJSONObject("Extra").getString("OrderId"));
        }
    }
}
