// Stand-in for Google Play billing (not served here): the connection to the store's billing service.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class o implements ServiceConnection {
    final c_2 client;
    final d listener;

    public o(c_2 client, d listener) {
        this.client = client;
        this.listener = listener;
    }

    /**
     * Ignores the binder that Play Billing talks to the store through, and reports connected and
     * OK at once.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.a = 2;
        listener.e(p_2.i);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.a = 0;
    }
}
