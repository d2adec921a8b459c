// Stand-in for Google Play billing (not served here): the purchases-query listener.
package com.android.billingclient.api;

import java.util.List;

public interface i_2 {
    void f(g_2 result, List<Purchase> purchases);
}
