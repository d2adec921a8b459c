/*
 * Callback bound to a billing manager, an activity and a product id. When a is invoked with an
 * argument whose a field is 0, it calls launchPurchase for the stored id; any other value is
 * ignored.
 */
package app.chime;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.velterix.winchime.BillingManager;

public final class PurchaseResponseListener implements com.android.billingclient.api.h_2 {
	public final BillingManager billing;
	public final Activity activity;
	public final String skuId;

	public PurchaseResponseListener(BillingManager billing, FragmentActivity activity, String skuId) {
		this.billing = billing;
		this.activity = activity;
		this.skuId = skuId;
	}

	@Override
	public final void a(com.android.billingclient.api.g_2 p1) {
		if(p1.a == 0) {
			billing.launchPurchase(activity, skuId);
		}
	}

}
