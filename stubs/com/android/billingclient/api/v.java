// Stand-in for Google Play billing (not served here): a request to the store's service. With no service it is never sent, so it keeps nothing.
package com.android.billingclient.api;

public class v {
    public v(c_2 client, a_2 params, h_2 listener) {
    }
}
