/*
 * Shows the contribution screen. onCreateView inflates the layout, hands the contribute, rating
 * and price controls to their listener classes and starts a looping animation on the rating stars.
 * updatePriceText runs on each resume and fills in the price from the billing manager's contribute
 * details. When the billing manager reports a past contribution, both paths swap the body text for
 * an alternate string. With no billing manager set, the price and body text stay as the layout
 * defines them.
 */
package app.chime;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.velterix.winchime.BillingManager;
import com.velterix.winchime.R;

public class ContributeFragment extends Fragment {
	/**
	 * Read by updatePriceText, onCreateView and PriceLongClickListener, each of which checks it
	 * for null.
	 */
	public BillingManager billing;
	public ObjectAnimator ratingAnimator;

	@Override
	public final void onDestroy() {
		if(billing != null) {
			billing=null;
		}
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		// The rating animation repeats without end, so it ends with its view.
		if(ratingAnimator != null) ratingAnimator.cancel();
		super.onDestroyView();
	}

	@Override
	public final void onResume() {
		updatePriceText();
		super.onResume();
	}

	public final void updatePriceText() {
		View v = getView();
		if(v==null) return;
		TextView price = v.findViewById(R.id.contribute_price);
		if(billing != null) {
			String p = null;
			// The shown price is the "price" entry read from details.b; missing details or a
			// missing price leave the text unchanged.
			SkuDetails details = billing.contributeDetails;
			if(details != null)
				p = details.b.optString("price");
			if(p != null)
				price.setText(p);
		}
		TextView contribute_content = v.findViewById(R.id.contribute_content);
		if(billing != null && billing.contributed) {
			String alternate_text = requireActivity().getResources().getString(R.string.contribute_text_alternate);
			if(alternate_text != null)
				contribute_content.setText(alternate_text);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contribute_fragment, container, false);
		Button button = v.findViewById(R.id.contribute_button);
		button.setOnClickListener(new ContributeClickListener(this));
		button = v.findViewById(R.id.contribute_rating_button);
		button.setOnClickListener(new RatingClickListener(this));
		RatingBar ratingBar = v.findViewById(R.id.contribute_star);
		ratingBar.setEnabled(true);
		ratingBar.setClickable(true);
		// The 0.1 step lets the animation draw partial stars; only a change made by the user opens
		// the rating URL, so animator updates, which arrive with fromUser false, are ignored.
		ratingBar.setStepSize(0.1f);
		ratingBar.setRating(5.0f);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override public final void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
				if(fromUser) {
					String url = requireActivity().getResources().getString(R.string.contribute_rating_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			}
		});

		//Animate the ratingBar filling.
		ObjectAnimator anim = ObjectAnimator.ofFloat(ratingBar, "rating", 4.0f, 5.0f);
		// The rating rises from 4 to 5 over 2000 ms and, with REVERSE and INFINITE, falls back and
		// repeats until cancelled.
		anim.setDuration(2000);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim.start();
		ratingAnimator = anim;


		//Set up the long-click purchase action.
		TextView price = v.findViewById(R.id.contribute_price);
		// A long press on the price runs the test purchase flow in PriceLongClickListener.
		price.setLongClickable(true);
		price.setOnLongClickListener(new PriceLongClickListener(this));


		TextView contribute_content = v.findViewById(R.id.contribute_content);
		// Same check as updatePriceText, so the alternate text also appears on creation, before
		// any resume.
		if(billing != null && billing.contributed) {
			String alternate_text = requireActivity().getResources().getString(R.string.contribute_text_alternate);
			if(alternate_text != null)
				contribute_content.setText(alternate_text);
		}


		return v;
	}


}
