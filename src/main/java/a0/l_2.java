// The acknowledge-response listener, which does nothing with the result, and two string helpers
// that BillingManager uses.
package a0;

import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;

public final class l_2 implements h_2 {
    @Override
    public void a(g_2 result) {
    }

    public static String c(String a, String b) {
        return a + b;
    }

    /**
     * Returns a new builder that starts with s; a null s throws NullPointerException.
     */
    public static StringBuilder d(String s) {
        return new StringBuilder(s);
    }
}
