// Stand-in for Google Play billing (not served here): a subscription update's parameters.
package com.android.billingclient.api;

public class e_2 {
}
