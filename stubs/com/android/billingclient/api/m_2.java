// Stand-in for Google Play billing (not served here): what a request does when the service does not answer in time. No request is sent, so it never runs.
package com.android.billingclient.api;

public class m_2 {
    public m_2(int kind, Object listener) {
    }
}
