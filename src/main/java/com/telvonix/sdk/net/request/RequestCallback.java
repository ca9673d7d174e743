/*
 * Callback given to every SimpleRequest; both methods have empty bodies, so the outcome of those
 * requests is discarded.
 */
package com.telvonix.sdk.net.request;

import com.telvonix.sdk.net.TPFHttpCallback;

class RequestCallback implements TPFHttpCallback {
    final SimpleRequest request;

    RequestCallback(SimpleRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
