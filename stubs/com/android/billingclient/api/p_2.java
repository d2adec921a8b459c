// Stand-in for Google Play billing (not served here): the fixed results, with Play Billing's documented response codes.
package com.android.billingclient.api;

/**
 * Builds each fixed billing result once through result(), so every caller shares the same g_2
 * instance; the stub client's d() hands back j, the service-disconnected result with code -1.
 */
public final class p_2 {
    static final int OK = 0, BILLING_UNAVAILABLE = 3, SERVICE_DISCONNECTED = -1, SERVICE_TIMEOUT = -3,
            DEVELOPER_ERROR = 5, FEATURE_NOT_SUPPORTED = -2;

    public static final g_2 a = result(BILLING_UNAVAILABLE, "Billing service unavailable.");
    public static final g_2 b = result(FEATURE_NOT_SUPPORTED, "Acknowledging purchases is not supported.");
    public static final g_2 c = result(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    public static final g_2 d = result(DEVELOPER_ERROR, "Client is already in the process of connecting.");
    public static final g_2 e = result(DEVELOPER_ERROR, "Product type must be set.");
    public static final g_2 f = result(FEATURE_NOT_SUPPORTED, "These purchase parameters are not supported.");
    public static final g_2 g = result(DEVELOPER_ERROR, "Purchase token must be set.");
    public static final g_2 i = result(OK, "");
    public static final g_2 j = result(SERVICE_DISCONNECTED, "Service is not connected.");
    public static final g_2 k = result(SERVICE_TIMEOUT, "Timeout communicating with service.");
    public static final g_2 l = result(FEATURE_NOT_SUPPORTED, "Subscriptions are not supported.");
    public static final g_2 m = result(FEATURE_NOT_SUPPORTED, "Buying several products at once is not supported.");
    public static final g_2 n = result(FEATURE_NOT_SUPPORTED, "Offer tokens are not supported.");
    public static final g_2 o = result(FEATURE_NOT_SUPPORTED, "Subscription updates are not supported.");
    public static final g_2 p = result(FEATURE_NOT_SUPPORTED, "Alternative billing is not supported.");

    static g_2 result(int code, String message) {
        g_2 result = new g_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
