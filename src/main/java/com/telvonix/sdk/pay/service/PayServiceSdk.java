package com.telvonix.sdk.pay.service;

import android.os.Handler;
import android.os.Looper;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.pay.TPFSinglePay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a paid order through the pay server's order query, with the wait dialog open until the
 * query reports or the player stops waiting.
 */
public enum PayServiceSdk {
    INSTANCE;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OrderConfirmDialog dialog;

    private volatile String waitingOrderId;

    public void confirmOrder(final TPFSdkInfo order) {
        waitingOrderId = order.getString("OrderId");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TPFSdk.getInstance().getContext().getResources().getBoolean(R.bool.show_wait_dialog)) {
                    dialog = new OrderConfirmDialog();
                    dialog.showDialog(order);
                }
            }
        });
        TPFSinglePay.getInstance().queryOrder(order);
    }

    /**
     * The order query reported: the wait for that order ends.
     */
    public void onQueryOrderResult(String orderId) {
        if (orderId.equals(waitingOrderId)) {
            waitingOrderId = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                }
            });
        }
    }

    /**
     * The player stopped waiting (the dialog is already closed): the game hears it as a query
     * that gave no result.
     */
    void onCancelWait(TPFSdkInfo order) {
        waitingOrderId = null;
        dialog = null;
        JSONObject result = new JSONObject();
        try {
            result.put("Extra", new JSONObject().put("OrderId", order == null ? "" : order.getString("OrderId")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TPFSdk.getInstance().onCommonResultEx(50, "cancel wait", "CommonEventKey_QueryOrder", result);
    }
}
