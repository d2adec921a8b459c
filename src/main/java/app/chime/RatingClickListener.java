/*
 * Opens the contribute rating URL from string resources in a view intent started through the given
 * fragment, the same action the rating bar takes on a user change.
 */
package app.chime;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velterix.winchime.R;

public final class RatingClickListener implements View.OnClickListener {
	public final ContributeFragment fragment;
	public RatingClickListener(ContributeFragment f) {
		fragment = f;
	}
	@Override
	public final void onClick(View arg0) {
		Fragment f = fragment;
		String url = f.requireActivity().getResources().getString(R.string.contribute_rating_url);
		f.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
