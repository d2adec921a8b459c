// Stand-in for Google Play billing (not served here): a request to the store's service. With no service it is never sent, so it keeps nothing.
package com.android.billingclient.api;

public class x_2 {
    public x_2(c_2 client, String type, java.util.List<q_2> products, Object listener) {
    }
}
