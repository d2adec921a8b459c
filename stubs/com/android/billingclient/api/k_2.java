// Stand-in for Google Play billing (not served here): a request to the store's service. With no service it is never sent, so it keeps nothing.
package com.android.billingclient.api;

public class k_2 {
    public k_2(c_2 client, Object listener) {
    }
}
