/*
 * A BaseRequest whose url, headers and body are fixed at construction and returned unchanged. The
 * header map is held as given, so later changes by the caller show up in header(). callback()
 * builds a new RequestCallback on each call, and that callback ignores the result.
 */
package com.telvonix.sdk.net.request;

import com.telvonix.sdk.net.BaseRequest;
import com.telvonix.sdk.net.TPFHttpCallback;

import java.util.Map;

public class SimpleRequest extends BaseRequest {

    private final String url;
    private final Map<String, String> headers;
    private final String body;

    public SimpleRequest(String url, Map<String, String> headers, String body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Override
    protected TPFHttpCallback callback() {
        return new RequestCallback(this);
    }

    @Override
    protected Map<String, String> header() {
        return headers;
    }

    @Override
    protected String postBody() {
        return body;
    }

    @Override
    protected String url() {
        return url;
    }
}
