package com.telvonix.sdk.listen;

/**
 * Hears the game activity's pause, resume and destroy, which TPFSdk forwards.
 */
public class TPFDefaultActivityListener {

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
