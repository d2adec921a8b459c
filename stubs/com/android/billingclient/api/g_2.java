// Stand-in for Google Play billing (not served here): a billing result: response code and debug message.
package com.android.billingclient.api;

public class g_2 {
    public int a;
    public String b;
}
