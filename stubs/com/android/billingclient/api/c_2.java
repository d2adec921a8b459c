// Stand-in for Google Play billing (not served here): the billing client. The store's service is absent, so no request reaches it.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

public class c_2 {
    // 0 disconnected, 1 connecting, 2 connected, 3 closed.
    public int a;
    public final String b = "5.0.0";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Broadcasts d = new Broadcasts();
    public final Context e;
    public o g;
    // Features the service would report once connected.
    public boolean h, j, k, m, n, o, p, r;
    public final boolean q;
    final j_2 listener;

    public static final class Broadcasts {
        public Context a;
        public r_2 b;
    }

    public c_2(boolean enablePendingPurchases, Context context, j_2 listener) {
        q = enablePendingPurchases;
        e = context.getApplicationContext();
        this.listener = listener;
        d.a = e;
        d.b = new r_2();
        d.b.c = d;
    }

    public boolean a() {
        return a == 2;
    }

    public Handler b() {
        return c;
    }

    public void c(g_2 result) {
        listener.f(result, e1.b_2.f);
    }

    public g_2 d() {
        return p_2.j;
    }

    // No service to send the request to: nothing is sent, and the caller takes its failure path.
    public Future<?> e(Object request, long timeout, Object onTimeout, Handler handler) {
        return null;
    }
}
