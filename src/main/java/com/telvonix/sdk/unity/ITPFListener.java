package com.telvonix.sdk.unity;

/**
 * The game's side: every SDK result arrives as a callback name and its JSON.
 */
public interface ITPFListener {
    void sendCallback(String callbackName, String callbackJson);
}
