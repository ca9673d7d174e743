// Stand-in for the TPF pay server (billing): prepay creates an order; query, list and confirm
// answer from the orders it holds. Orders stay unpaid (status 0) unless markPaid is called.
package com.telvonix.sdk.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.LocalServer;

public class PayServer extends LocalServer {

    private final Map<String, JSONObject> orders = new LinkedHashMap<>();

    public synchronized void markPaid(String orderId) throws Exception {
        orders.get(orderId).put("status", 1);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> form) throws Exception {
        JSONObject reply = new JSONObject().put("retcode", 0).put("msg", "success");
        if (path.endsWith("/prepay")) {
            if (form.get("item_id") == null) {
                return reply.put("retcode", 8).put("msg", "product missing");
            }
            String orderId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            JSONObject order = new JSONObject().put("order_id", orderId).put("status", 0).put("can_send", 1)
                    .put("uid", form.get("uid")).put("item_id", form.get("item_id")).put("item_name", form.get("item_name"))
                    .put("item_price", form.get("item_price")).put("item_count", form.get("item_count"))
                    .put("total_price", form.get("total_price")).put("cp_param", form.get("extra"));
            orders.put(orderId, order);
            return reply.put("order_id", orderId).put("extra", form.get("extra"));
        }
        if (path.endsWith("/query_order_list")) {
            return reply.put("order", new JSONArray(orders.values()));
        }
        JSONObject order = orders.get(form.get("order_id"));
        if (order == null) {
            return reply.put("retcode", 1).put("msg", "order not found");
        }
        if (path.endsWith("/confirm_order")) {
            order.put("can_send", 0);
        }
        return reply.put("order", order);
    }
}
