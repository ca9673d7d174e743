package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.http.okhttp3.Callback;
import com.telvonix.sdk.http.okhttp3.FormBody;
import com.telvonix.sdk.http.okhttp3.OkHttpClient;
import com.telvonix.sdk.http.okhttp3.Request;
import com.telvonix.sdk.util.TPFLog;

/**
 * The game's pay calls. Each posts the order's values to the pay server (tpf_pay_url in the TPF
 * config) and hands the reply to its callback, which reports to the game.
 */
public class TPFSinglePay {

    private static final TPFSinglePay instance = new TPFSinglePay();

    /**
     * Game keys and the pay server fields they are sent as.
     */
    private static final String[][] ORDER_FIELDS = {
            {"UserId", "uid"}, {"ProductId", "item_id"}, {"ProductName", "item_name"}, {"Price", "item_price"},
            {"BuyNum", "item_count"}, {"Amount", "total_price"}, {"Extra", "extra"}, {"OrderId", "order_id"}};

    public final TPFSdk sdk = TPFSdk.getInstance();

    private final OkHttpClient client = new OkHttpClient();

    public static TPFSinglePay getInstance() {
        return instance;
    }

    /**
     * NeedPay "1" starts payment once the order exists; Mode picks the pay route.
     */
    public void prePay(TPFSdkInfo info) {
        post("prepay", info, new PrePayCallback(this, info.getString("NeedPay"), info.getString("Mode")));
    }

    public void queryOrder(TPFSdkInfo info) {
        post("query_order", info, new QueryOrderCallback(this, info.getString("OrderId")));
    }

    public void queryOrderList(TPFSdkInfo info) {
        post("query_order_list", info, new QueryOrderListCallback(this));
    }

    public void confirmOrder(TPFSdkInfo info) {
        post("confirm_order", info, new ConfirmOrderCallback(this));
    }

    private void post(String path, TPFSdkInfo info, Callback callback) {
        FormBody.Builder form = new FormBody.Builder()
                .add("app_id", String.valueOf(sdk.getTpfSdkConfigParam("tpf_app_id")))
                .add("channel_id", String.valueOf(sdk.getTpfSdkConfigParam("tpf_channel_id")));
        for (String[] field : ORDER_FIELDS) {
            String value = info.getString(field[0]);
            if (value != null) {
                form.add(field[1], value);
            }
        }
        String url = sdk.getTpfSdkConfigParam("tpf_pay_url") + path;
        TPFLog.d("TPF_SinglePay", "post " + url);
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
    }
}
