package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNInitListener;

/**
 * Shared between the channel adapters; the FN core sets the init listener before init.
 */
public class FNContracts
{
    public static SsjjFNInitListener initListener;
}
