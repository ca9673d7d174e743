package com.telvonix.sdk.gdtad;

import android.view.ViewGroup;

/**
 * Native (feed) ad, shown in the view group that its first load gave.
 */
class GDTNativeAdImpl extends GDTAbstractAd {

    private final ViewGroup viewGroup;

    GDTNativeAdImpl(String posId, ViewGroup viewGroup) {
        super(posId, 4);
        this.viewGroup = viewGroup;
    }

    @Override
    ViewGroup container() {
        return viewGroup;
    }
}
