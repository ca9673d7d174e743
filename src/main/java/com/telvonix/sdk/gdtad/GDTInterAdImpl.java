/*
 * Interstitial GDT ad: the base class's behaviour with ad type 3.
 */
package com.telvonix.sdk.gdtad;

/**
 * Interstitial ad.
 */
class GDTInterAdImpl extends GDTAbstractAd {

    GDTInterAdImpl(String posId) {
        super(posId, 3);
    }
}
