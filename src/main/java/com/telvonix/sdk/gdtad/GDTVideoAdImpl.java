package com.telvonix.sdk.gdtad;

/**
 * Reward video ad; its reward is reported before the close.
 */
class GDTVideoAdImpl extends GDTAbstractAd {

    GDTVideoAdImpl(String posId) {
        super(posId, 5);
    }
}
