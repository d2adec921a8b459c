/*
 * Starts the "contribute" purchase through the fragment's billing manager when the view is
 * clicked.
 */
package app.chime;

import android.view.View;

public final class ContributeClickListener implements View.OnClickListener {
	public final ContributeFragment fragment;
	public ContributeClickListener(ContributeFragment f) {
		fragment = f;
	}
	@Override
	public final void onClick(View arg0) {
		// A click does nothing while the fragment has no manager set.
		if(fragment.billing != null)
			fragment.billing.launchPurchase(fragment.requireActivity(), "contribute");
	}
}
