// Stand-in for the FN server's PC free-password login setting: it stores the PC username and
// verify code per uid and answers {"code":0} (or a non-zero code with a message).
package com.lanvelor.fnsdk.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import stubserver.LocalServer;

public class FNServer extends LocalServer {

    /** uid -> {pc username, verify code} */
    public final Map<String, String[]> freePwdLogins = new HashMap<>();

    @Override
    protected JSONObject answer(String path, Map<String, String> form) throws Exception {
        String uid = form.get("uid");
        String username = form.get("pc_username");
        String code = form.get("pc_verify_code");
        if (uid == null || uid.isEmpty() || username == null || username.isEmpty() || code == null || code.isEmpty()) {
            return new JSONObject().put("code", 1).put("msg", "参数错误");
        }
        freePwdLogins.put(uid, new String[]{username, code});
        return new JSONObject().put("code", 0).put("msg", "ok");
    }
}
