/*
 * Turns server JSON from the pre-pay, order query, order list and confirm calls into SDK result
 * callbacks. The package's okhttp callbacks pass in the raw body and HTTP code. A call succeeds
 * only with HTTP 200 and retcode 0, and an unparseable body produces only a log line. A successful
 * pre-pay also starts payment through dispatchPay. An order still at status 0 is queried again up
 * to twice, 2 s apart, through a main-looper handler that calls TPFSinglePay.queryOrder, with
 * per-order counts in a static map.
 */
package com.telvonix.sdk.net.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.util.TPFLog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
class PayResultHandler {

    /**
     * Retry counts keyed by order id; an entry is created on the first pending result and removed
     * once the limit is reached.
     */
    private static final ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap<>();
    private static final QueryOrderHandler handler = new QueryOrderHandler(Looper.getMainLooper());

    static void handlePrePayResult(TPFSdk sdk, String resp, String needPay, int code, String mode) {
        try {
            JSONObject orderResp = new JSONObject(resp);
            // Here a missing retcode defaults to -1 and fails even with HTTP 200. The other
            // handlers use optInt's default of 0, which they treat as success.
            int retCode = orderResp.optInt("retcode", -1);
            if (code == 200 && retCode == 0) {
                JSONObject data = new JSONObject();
                JSONObject dataEx = new JSONObject();
                dataEx.put("OrderId", orderResp.optString("order_id"));
                dataEx.put("Extra", orderResp.optString("extra"));
                // OrderId and Extra are reported under Extra, and the same dataEx object is passed
                // to dispatchPay.
                data.put("Extra", dataEx);
                sdk.onCommonResultEx(47, "success", "CommonEventKey_PrePay", data);
                dispatchPay(needPay, mode, dataEx);
            } else {
                // The result code comes from mapErrorCode, while SdkErrCode carries the raw server
                // retcode.
                int err = mapErrorCode(code, retCode);
                TPFSdkInfo errInfo = new TPFSdkInfo();
                errInfo.put("SdkErrMsg", "fail");
                errInfo.put("SdkErrCode", Integer.toString(retCode));
                sdk.onCommonResult(err, "fail", "CommonEventKey_PrePay", errInfo);
            }
        } catch (JSONException e) {
            TPFLog.d("TPF", "prePay result parse error");
            e.printStackTrace();
        }

    }

    static void handleQueryOrderListResult(TPFSdk sdk, String resp, int code) {

        try {
            JSONObject list = new JSONObject(resp);
            int ret = list.optInt("retcode");
            String msg = list.optString("msg");
            if (code == 200 && ret == 0) {
                // getJSONArray throws when "order" is absent; the catch below only logs, so no
                // callback fires.
                JSONArray orders = list.getJSONArray("order");
                JSONObject result = new JSONObject();
                JSONArray extra = new JSONArray();

                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    extra.put(orderToJson(order));
                }
                result.put("Extra", extra);
                sdk.onCommonResultEx(49, msg, "CommonEventKey_QueryOrderList", result);
            } else {
                sdk.onCommonResult(50, msg, "CommonEventKey_QueryOrderList", null);
            }
        } catch (JSONException e) {
            TPFLog.d("TPF", "queryOrderList result parse error");
            e.printStackTrace();
        }

    }

    private static void dispatchPay(String needPay, String mode, JSONObject data) {
        // Only needPay "1" starts a payment. Mode "1" uses fusion pay type 2, mode "2" uses type
        // 4, and any other mode, null included, uses TPFPay.
        if ("1".equals(needPay)) {
            TPFSdkInfo tpfPayInfo = new TPFSdkInfo(data);
            if ("1".equals(mode)) {
                TPFFusionPlatform.getInstance().pay(2, tpfPayInfo);
            } else if ("2".equals(mode)) {
                TPFFusionPlatform.getInstance().pay(4, tpfPayInfo);
            } else {
                TPFPay.getInstance().pay(tpfPayInfo);
            }
        }
    }

    static void handleQueryOrderResult(TPFSdk sdk, String resp, int code, String order) {

        try {
            JSONObject orderResp = new JSONObject(resp);
            int ret = orderResp.optInt("retcode");
            String msg = orderResp.optString("msg");
            if (code == 200 && ret == 0) {
                JSONObject orderInfo = orderResp.getJSONObject("order");
                int payStatus = orderInfo.optInt("status");
                // When a retry is queued, nothing is reported yet, so the caller hears only the
                // final outcome. Example: status 0 three times in a row reschedules twice, and the
                // third result is reported with Status "0".
                if (shouldRetryQuery(order, payStatus)) return;
                JSONObject result = new JSONObject();
                result.put("Extra", orderToJson(orderInfo));
                sdk.onCommonResultEx(49, msg, "CommonEventKey_QueryOrder", result);
            } else {
                // Failure results still carry the OrderId under Extra so the caller can match them
                // to its query.
                JSONObject errInfo = new JSONObject();
                JSONObject err = new JSONObject();
                try {
                    errInfo.put("OrderId", order);
                    err.put("Extra", errInfo);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                sdk.onCommonResultEx(50, msg, "CommonEventKey_QueryOrder", err);

            }
        } catch (JSONException e) {
            TPFLog.d("TPF", "queryOrder result parse error");
            e.printStackTrace();
        }
    }

    private static boolean shouldRetryQuery(String order, int payStatus) {
        // An order with status 0 is queried again after a delay, at most twice
        if (payStatus == 0) {
            // Trace: no entry gives c 0, so the count is stored as 1 and a retry is queued. Next
            // time c is 1, the count becomes 2 and another retry is queued. At c 2 the entry is
            // removed and false is returned.
            Integer count = retryCounts.get(order);
            int c;
            if (count == null) {
                c = 0;
            } else {
                c = count;
            }

            if (c < 2) {
                retryCounts.put(order, c + 1);
                Message message = Message.obtain();
                message.obj = order;
                handler.sendMessageDelayed(message, 2000L);
                return true;
            } else {
                retryCounts.remove(order);
            }
        }
        return false;
    }

    private static JSONObject orderToJson(JSONObject order) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("OrderId", order.optString("order_id"));
        result.put("ProductName", order.optString("item_name"));
        result.put("ProductId", order.optString("item_id"));
        result.put("Amount", order.optString("total_price"));
        result.put("Price", order.optString("item_price"));
        result.put("BuyNum", order.optString("item_count"));
        result.put("CpExtra", order.optString("cp_param"));
        int status = order.optInt("status");
        int canSend = order.optInt("can_send");

        // Maps status and can_send to "0", "1" or "2". Status 0 gives "0" whatever can_send is;
        // otherwise can_send 1 gives "1" and anything else "2". Missing fields read as 0, giving
        // "0".
        if (status == 0) {
            result.put("Status", "0");
        } else if (canSend == 1) {
            result.put("Status", "1");
        } else {
            result.put("Status", "2");
        }
        return result;
    }

    static void handleConfirmOrderResult(TPFSdk sdk, String resp, int code) {
        try {
            JSONObject body = new JSONObject(resp);
            int ret = body.optInt("retcode");
            String msg = body.optString("msg");
            if (code == 200 && ret == 0) {
                TPFSdkInfo info = new TPFSdkInfo();
                // optJSONObject means a success without an order object is still reported as code
                // 51, just without Extra.
                JSONObject orderInfo = body.optJSONObject("order");
                if (orderInfo != null) {
                    JSONObject orderData = new JSONObject();
                    orderData.put("OrderId", orderInfo.optString("order_id"));
                    orderData.put("ProductName", orderInfo.optString("item_name"));
                    orderData.put("ProductId", orderInfo.optString("item_id"));
                    orderData.put("Amount", orderInfo.optString("total_price"));
                    info.put("Extra", orderData);
                }
                sdk.onCommonResult(51, msg, "CommonEventKey_ConfirmOrder", info);
            } else {
                sdk.onCommonResult(52, msg, "CommonEventKey_ConfirmOrder", null);
            }
        } catch (JSONException e) {
            TPFLog.d("TPF", "confirmOrder result parse error");
            e.printStackTrace();
        }
    }

    private static int mapErrorCode(int code, int retCode) {
        // Non-200 always maps to 48. Retcodes 8 to 13 map to 10083 to 10088 in order, so 10
        // becomes 10085; every other retcode gives 48.
        if (code != 200) {
            return 48;
        }
        switch (retCode) {
            case 8:
                return 10083;
            case 9:
                return 10084;
            case 10:
                return 10085;
            case 11:
                return 10086;
            case 12:
                return 10087;
            case 13:
                return 10088;
            default:
                return 48;

        }
    }

    /**
     * Runs on the main thread and re-issues the query through TPFSinglePay.queryOrder with only
     * the OrderId taken from msg.obj.
     */
    private static class QueryOrderHandler extends Handler {


        QueryOrderHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            String order = (String) msg.obj;
            TPFSdkInfo info = new TPFSdkInfo();
            info.put("OrderId", order);
            TPFSinglePay.getInstance().queryOrder(info);


        }
    }
}
