// Stand-in for Google Play billing (not served here): the client's setup listener.
package com.android.billingclient.api;

public interface d {
    void e(g_2 result);
}
