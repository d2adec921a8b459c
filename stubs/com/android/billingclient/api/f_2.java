// Stand-in for Google Play billing (not served here): the parameters of a purchase flow.
package com.android.billingclient.api;

import java.util.ArrayList;

public class f_2 {
    public boolean a, h;
    public String b, c, d;
    public int e;
    public e1.t f;
    public ArrayList<SkuDetails> g;
}
