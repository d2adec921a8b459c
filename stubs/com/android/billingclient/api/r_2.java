// Stand-in for Google Play billing (not served here): the receiver of the store's purchases-updated broadcast.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class r_2 extends BroadcastReceiver {
    public boolean b;
    public c_2.Broadcasts c;

    // Only the store sends this broadcast, and it is absent: nothing is taken from it.
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
