// Stand-in for Google Play billing (not served here): a request to the store's service. With no service it is never sent, so it keeps nothing.
package com.android.billingclient.api;

public class t {
    public t(c_2 client, int apiVersion, String productId, String type, f_2 params, android.os.Bundle extras) {
    }
}
