// Stand-in for Google Play billing (not served here): reads the service's reply bundle.
package e1;

import android.os.Bundle;

public final class i_2 {
    // ERROR (6) when there is no reply.
    public static int a(Bundle bundle) {
        return bundle == null ? 6 : bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String d(Bundle bundle) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
