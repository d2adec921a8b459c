/*
 * Sorts a list of SkuDetails into the billing manager's three slots by product id, storing a new
 * SkuDetails built from each entry's a field rather than the entry itself.
 */
package app.chime;

import com.android.billingclient.api.SkuDetails;
import com.velterix.winchime.BillingManager;

import java.util.ArrayList;

import org.json.JSONException;

public final class SkuDetailsUpdater {
	public final BillingManager billing;
	public SkuDetailsUpdater(BillingManager b) {
		billing = b;
	}

	public final void processSkuDetails(ArrayList<SkuDetails> skuDetails)
	{
		BillingManager billingManager = billing;
		// A null list or a null entry is skipped, and ids other than the three listed leave every
		// slot untouched.
		if(skuDetails == null) return;
		for(SkuDetails details : skuDetails) {
			if(details == null) continue;
			String sku = details.b.optString("productId");
			SkuDetails copy = null;
			switch(sku) {
				case "android.test.purchased":
					// If construction throws JSONException, the stack trace is printed and the
					// slot is set to null, clearing any earlier details.
					try {
						copy = new SkuDetails(details.a);
					} catch(JSONException e) {
						e.printStackTrace();
					}
					billingManager.testDetails = copy;
					break;
				case "contribute":
					try {
						copy = new SkuDetails(details.a);
					} catch(JSONException e) {
						e.printStackTrace();
					}
					billingManager.contributeDetails = copy;
					break;
				case "purchase":
					try {
						copy = new SkuDetails(details.a);
					} catch(JSONException e) {
						e.printStackTrace();
					}
					billingManager.purchaseDetails = copy;
					break;
				default:
					break;
			}
		}
	}
}
