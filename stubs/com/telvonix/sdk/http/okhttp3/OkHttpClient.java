// Stand-in for the OkHttp that the SDK ships shaded: a thin class handing on to the served OkHttp 3.14.
package com.telvonix.sdk.http.okhttp3;

public class OkHttpClient {

    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}
