// Stand-in for the OkHttp that the SDK ships shaded: a thin class handing on to the served OkHttp 3.14.
// Unlike the served one, string() throws no checked exception.
package com.telvonix.sdk.http.okhttp3;

import java.io.IOException;
import java.io.UncheckedIOException;

public class ResponseBody {

    private final okhttp3.ResponseBody body;

    ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public String string() {
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
