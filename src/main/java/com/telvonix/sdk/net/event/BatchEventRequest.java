/*
 * Sends a batch of game events as one signed JSON POST. The constructor Base64-encodes the events
 * array once, and postBody returns that text. header() signs the same text, and toRequest joins
 * url(), header() and postBody() into an okhttp Request. callback() returns null, so this class
 * attaches no result handler of its own.
 */
package com.telvonix.sdk.net.event;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.core.AppKeyProvider;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.http.okhttp3.Headers;
import com.telvonix.sdk.http.okhttp3.MediaType;
import com.telvonix.sdk.http.okhttp3.Request;
import com.telvonix.sdk.http.okhttp3.RequestBody;
import com.telvonix.sdk.net.BaseRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.util.EncodeUtils;
import com.telvonix.sdk.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;

public class BatchEventRequest extends BaseRequest {

    /**
     * Base64 text of the events array's JSON, computed once so the request body and the signature
     * in header() hash identical text.
     */
    private final String eventsBody;

    public BatchEventRequest(JSONArray events) {
        // getBytes() uses the platform default charset; an empty array still yields a body, the
        // Base64 of "[]".
        this.eventsBody = EncodeUtils.base64Encode2String(events.toString().getBytes());
    }

    @Override
    protected String url() {
        return TPFUrl.Host.TPF_DATA + "/bigdata/record/batchGameEvent";
    }

    public Request toRequest() {
        String json = postBody();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder builder = new Request.Builder();
        builder.headers(Headers.of(header()));
        builder.url(url()).post(requestBody);
        return builder.build();
    }

    @Override
    protected TPFHttpCallback callback() {
        return null;
    }

    @Override
    protected Map<String, String> header() {
        String appId = TPFSdk.getInstance().getAppIDEx();
        String appKey = AppKeyProvider.getAppKey();
        // A new random int and timestamp on every call, so two calls to header() give different
        // signatures for the same body.
        int rand = new Random().nextInt();
        long time = System.currentTimeMillis();
        String authHeader =  "appId=" + appId + "&random=" + rand + "&timestamp=" + time;
        // The sign is the uppercase MD5 hex of appId, body, random, timestamp and appKey; the
        // header shows appId, random, timestamp and sign but never the key. Example: appId A, rand
        // 5, time 100 gives "appId=A&random=5&timestamp=100&sign=<HEX>".
        String needMd5 = authHeader + "&sign=" + EncryptUtils.encryptMD5ToString("appId=" + appId + "&json=" + postBody() + "&random="+rand + "&timestamp=" + time + "&appKey="+appKey).toUpperCase();
        authHeader = needMd5;

        Map<String, String> authMap = new HashMap<>();
        authMap.put("Authorization", authHeader);
        authMap.put("tpf-encrypt", "1");
        return authMap;
    }

    @Override
    protected String postBody() {
        return eventsBody;
    }
}
