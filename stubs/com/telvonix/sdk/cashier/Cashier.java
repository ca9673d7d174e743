// Stand-in for the billing (cashier) of TPF's own pay and of the fusion platforms: it records which
// platform was asked to pay which order, and answers unpaid.
package com.telvonix.sdk.cashier;

import java.util.ArrayList;
import java.util.List;

public class Cashier {

    /** TPF's own pay; fusion platforms use their own number. */
    public static final int TPF = 0;

    /** Every request, as "platform:orderId". */
    public static final List<String> requests = new ArrayList<>();

    /** Returns whether the player paid: never, here. */
    public static synchronized boolean pay(int platform, String orderId) {
        requests.add(platform + ":" + orderId);
        return false;
    }
}
