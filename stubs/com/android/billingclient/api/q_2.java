// Stand-in for Google Play billing (not served here): a product id to ask the store about.
package com.android.billingclient.api;

public class q_2 {
    public final String a;

    public q_2(String productId) {
        a = productId;
    }
}
