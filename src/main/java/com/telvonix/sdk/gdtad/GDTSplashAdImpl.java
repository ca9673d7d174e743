package com.telvonix.sdk.gdtad;

import android.view.ViewGroup;

import com.telvonix.sdk.TPFSdk;

/**
 * Splash ad over the game activity's content. A splash dismissed while the game is paused reports
 * its close only when the game is back in front.
 */
class GDTSplashAdImpl extends GDTAbstractAd {

    private boolean canJump = true;
    private boolean dismissed;

    GDTSplashAdImpl(String posId) {
        super(posId, 1);
    }

    @Override
    ViewGroup container() {
        return (ViewGroup) TPFSdk.getInstance().getContext().findViewById(android.R.id.content);
    }

    void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    boolean getCanJump() {
        return canJump;
    }

    @Override
    public void onADClose() {
        dismissed = true;
        next();
    }

    void next() {
        if (!dismissed) {
            return;
        }
        if (canJump) {
            dismissed = false;
            super.onADClose();
        } else {
            canJump = true;
        }
    }
}
