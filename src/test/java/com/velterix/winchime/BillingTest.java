/*
 * Exercises the contribute flow and BillingManager with no store connection. Buttons must show a
 * not-connected alert and the rating controls must open the store page. A completed contribution
 * must be recorded and thanked, while a pending one records nothing. Product details must fill in
 * the price, and each new manager must count distinct days of use. Purchases and product details
 * are fed to the manager directly rather than through a store.
 */
package com.velterix.winchime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.chime.ContributeFragment;
import app.chime.SkuDetailsUpdater;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.p_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Host.reset();
	}

	static ContributeFragment contribute(MainActivity activity) {
		return (ContributeFragment)AppShellTest.show(activity, R.id.navigation_contribute);
	}

	/**
	 * Reads the newest dialog's message view and compares it with the string resource. It then
	 * dismisses the dialog so it does not stay showing into the next check.
	 */
	void assertAlert(int text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(text), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.dismiss();
	}

	@Test
	public void purchasesWithoutTheStoreSayNotConnected() {
		ContributeFragment fragment = contribute(Host.start().get());
		// Both the click on the button and the long click on the price need a store connection,
		// which a Robolectric run never has.
		fragment.requireView().findViewById(R.id.contribute_button).performClick();
		assertAlert(R.string.billing_not_connected);
		fragment.requireView().findViewById(R.id.contribute_price).performLongClick();
		assertAlert(R.string.billing_not_connected);
	}

	@Test
	public void ratingButtonAndStarOpenTheStorePage() {
		ContributeFragment fragment = contribute(Host.start().get());
		String url = app.getString(R.string.contribute_rating_url);
		fragment.requireView().findViewById(R.id.contribute_rating_button).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		RatingBar star = fragment.requireView().findViewById(R.id.contribute_star);
		// fromUser false, as when the star changes by code, must start nothing. Only a change made
		// by the user opens the page.
		star.getOnRatingBarChangeListener().onRatingChanged(star, 4.5f, false);
		assertNull("the animation opens nothing", shadowOf(app).getNextStartedActivity());
		star.getOnRatingBarChangeListener().onRatingChanged(star, 3f, true);
		assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void aRecordedContributionShowsTheThanks() throws Exception {
		MainActivity activity = Host.start().get();
		BillingManager billing = activity.billing;
		// The manager is called directly with one purchase parsed from JSON, so no store
		// connection is involved.
		billing.f(p_2.i, Collections.singletonList(new Purchase(
				"{\"productId\":\"contribute\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "signature")));
		assertTrue(billing.contributed);
		assertEquals("token", billing.contributePurchase.a());
		assertEquals("true", billing.prefs.getString("contribute", null));
		TextView content = contribute(activity).requireView().findViewById(R.id.contribute_content);
		// After recording, the contribute screen shows the alternate text.
		assertEquals(app.getString(R.string.contribute_text_alternate), content.getText().toString());
	}

	@Test
	public void aPendingPurchaseRecordsNothing() throws Exception {
		BillingManager billing = Host.start().get().billing;
		// This purchase differs from the one above in its state and product field, and contributed
		// must stay false.
		billing.f(p_2.i, Collections.singletonList(new Purchase(
				"{\"productIds\":[\"contribute\"],\"purchaseToken\":\"token\",\"purchaseState\":4}", "signature")));
		assertFalse(billing.contributed);
	}

	@Test
	public void productDetailsShowThePrice() throws Exception {
		MainActivity activity = Host.start().get();
		ArrayList<SkuDetails> details = new ArrayList<>();
		details.add(new SkuDetails("{\"productId\":\"contribute\",\"type\":\"inapp\",\"price\":\"1,99 €\"}"));
		// The null entry and the product with another id must be skipped without failing, which
		// leaves purchaseDetails null.
		details.add(null);
		details.add(new SkuDetails("{\"productId\":\"other\",\"price\":\"9\"}"));
		new SkuDetailsUpdater(activity.billing).processSkuDetails(details);
		assertEquals("inapp", activity.billing.contributeDetails.a());
		assertNull(activity.billing.purchaseDetails);
		TextView price = contribute(activity).requireView().findViewById(R.id.contribute_price);
		// The price string is shown exactly as given, comma and currency sign included.
		assertEquals("1,99 €", price.getText().toString());
	}

	@Test
	public void aNewManagerCountsTheDayAndStaysUnconnected() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// DAY_OF_WEEK runs from 1 to 7, so the "9" stored below can never equal today and forces a
		// new day.
		String today = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		BillingManager billing = new BillingManager(app);
		assertFalse(billing.connected);
		assertEquals(0, billing.billingClient.a);
		assertEquals("1", prefs.getString("daysUsed", null));
		assertEquals(today, prefs.getString("dayOfWeek", null));
		new BillingManager(app);
		assertEquals("the same day counts once", "1", prefs.getString("daysUsed", null));
		// commit writes synchronously, so the next constructor reads "9".
		prefs.edit().putString("dayOfWeek", "9").commit();
		new BillingManager(app);
		// The new day raises daysUsed from 1 to 2 and resets dayOfWeek to today.
		assertEquals("2", prefs.getString("daysUsed", null));
		assertEquals(today, prefs.getString("dayOfWeek", null));
	}
}
