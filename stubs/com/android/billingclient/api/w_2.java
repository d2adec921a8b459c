// Stand-in for Google Play billing (not served here): what a request does when the service does not answer in time. No request is sent, so it never runs.
package com.android.billingclient.api;

public class w_2 {
    public w_2(h_2 listener, int kind, a_2 params) {
    }
}
