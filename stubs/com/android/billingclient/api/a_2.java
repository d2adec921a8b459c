// Stand-in for Google Play billing (not served here): the parameters of a consume or acknowledge request.
package com.android.billingclient.api;

public class a_2 {
    public String a;
}
