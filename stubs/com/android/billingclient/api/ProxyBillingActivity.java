// Stand-in for Google Play billing (not served here): the activity that would show the store's purchase screen.
package com.android.billingclient.api;

import android.app.Activity;

/**
 * Empty here, unlike Play Billing's, which launches the store's purchase screen and returns its
 * result.
 */
public class ProxyBillingActivity extends Activity {
}
