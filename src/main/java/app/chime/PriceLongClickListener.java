/*
 * Handles a long press on the contribute price by driving the billing manager's test product: if a
 * test purchase is already held, it shows an alert and consumes it; otherwise it launches a
 * purchase of android.test.purchased. The press is reported as handled even when no billing
 * manager is set.
 */
package app.chime;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velterix.winchime.BillingManager;
import com.velterix.winchime.R;

public final class PriceLongClickListener implements View.OnLongClickListener {
	public final ContributeFragment fragment;
	public PriceLongClickListener(ContributeFragment f) {
		fragment = f;
	}
	@Override
	public final boolean onLongClick(View arg0) {
		if(fragment.billing != null) {
			FragmentActivity activity = fragment.requireActivity();
			BillingManager billingManager = fragment.billing;
			// An existing test purchase is reported, consumed and then bought again.
			if(billingManager.testPurchase != null) {
				billingManager.showAlert(null, R.string.billing_test_already_purchased);
				billingManager.consumePurchase(activity, billingManager.testPurchase);
			}
			else billingManager.launchPurchase(activity, "android.test.purchased");
		}
		return true;
	}
}
