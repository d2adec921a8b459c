// Stand-in for Google Play billing (not served here): a response listener that takes a result alone.
package com.android.billingclient.api;

public interface h_2 {
    void a(g_2 result);
}
