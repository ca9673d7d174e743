// Stand-in for the FN game SDK core's channel adapter base, which the core loads per channel.
package com.lanvelor.fnsdk.core;

public abstract class SsjjFNAdapter {
}
