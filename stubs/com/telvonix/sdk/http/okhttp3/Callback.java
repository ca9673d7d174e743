// Stand-in for the OkHttp that the SDK ships shaded: a thin class handing on to the served OkHttp 3.14.
package com.telvonix.sdk.http.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response);
}
