/*
 * Lists the recognised phone makers plus two non-vendor values, and maps a vendor to its
 * PhoneCompat implementation.
 */
package com.telvonix.sdk.util.vendor;

import com.telvonix.sdk.util.compat.phone.PhoneCompat;
import com.telvonix.sdk.util.compat.phone.GoogleCompat;
import com.telvonix.sdk.util.compat.phone.HuaweiCompat;
import com.telvonix.sdk.util.compat.phone.OppoCompat;
import com.telvonix.sdk.util.compat.phone.VivoCompat;
import com.telvonix.sdk.util.compat.phone.XiaomiCompat;

public enum Vendor {
    Worse,
    None,
    Google,
    VIVO,
    OPPO,
    HUAWEI,
    XIAOMI;

    /**
     * Returns a new compat object for XIAOMI, HUAWEI, OPPO, VIVO or Google. Worse and None fall
     * through to default and yield null, so callers must check for it. A null argument throws
     * NullPointerException at the switch.
     */
    public static PhoneCompat instantiatePhone(Vendor current) {
        PhoneCompat phone = null;
        switch (current) {
            case XIAOMI: {
                phone = new XiaomiCompat();
                break;
            }
            case HUAWEI: {
                phone = new HuaweiCompat();
                break;
            }
            case OPPO: {
                phone = new OppoCompat();
                break;
            }
            case VIVO: {
                phone = new VivoCompat();
                break;
            }
            case Google: {
                phone = new GoogleCompat();
                break;
            }
            default:
                break;
        }
        return phone;
    }
}
