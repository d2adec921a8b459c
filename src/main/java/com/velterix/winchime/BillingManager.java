/*
 * Manages in-app billing for the app: the constructor opens a preference store (encrypted on API
 * 23 and up, default otherwise), starts the billing client connection, restores the contribution
 * flag, queries purchases and updates a usage-day counter. Connection outcomes arrive in e, which
 * on success marks the manager connected, refreshes the host screen, re-queries purchases and
 * requests product details for the enabled SKUs. Purchase lists arrive in f, which records
 * purchases in preferences, acknowledges unacknowledged ones and then sets purchasesQueried.
 * launchPurchase refuses to run until both connected and purchasesQueried are true, and host must
 * be set, and be a MainActivity, for any dialog or screen update to happen.
 */
package com.velterix.winchime;

import a0.l_2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.u_2;
import com.android.billingclient.api.v;
import com.android.billingclient.api.w_2;
import com.android.billingclient.api.x_2;

import e1.t;

import app.chime.PurchaseResponseListener;
import app.chime.ContributeFragment;
import app.chime.SkuDetailsUpdater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

/**
 * The overrides e and f receive connection outcomes and purchase lists. e also gets the outcomes
 * the constructor reports itself, and f also gets the lists queryPurchases passes in directly when
 * a query cannot be started.
 */
public final class BillingManager implements d, j_2, i_2 {
    /**
     * Declares no methods; e and showAlert cast the host to MainActivity, so any other
     * implementation set as host causes a ClassCastException there.
     */
    public interface BillingHost {
    }

    /**
     * Rebuilds a separate Purchase from the source's a and b fields; if that constructor throws
     * JSONException the trace is printed and null is returned, so callers storing the result may
     * store null.
     */
    public static Purchase copyPurchase(final Purchase src) {
        try {
            return new Purchase(src.a, src.b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fixed by the constructor to true and false; e adds a SKU to the details request only when
     * its flag is set, so with purchaseEnabled false e does not request purchase details.
     */
    public final boolean contributeEnabled, purchaseEnabled;

    /**
     * Null until set from outside; while null, showAlert shows nothing and e skips the menu and
     * price refresh.
     */
    public BillingHost host;
    public c_2 billingClient;

    /**
     * connected is set by e on a zero result code, and purchasesQueried at the end of every f
     * call; launchPurchase needs both. flowLaunched becomes true after a launch whose result code
     * is zero, and while it stays true this instance launches no further flows.
     */
    public boolean contributed = false, connected = false, flowLaunched = false, purchasesQueried = false;
    /**
     * launchPurchase picks one of these by product id; while the matching entry is null, the
     * launch request is ignored without a dialog.
     */
    public SkuDetails contributeDetails = null, purchaseDetails = null, testDetails = null;
    /**
     * Assigned once in the constructor before anything reads it; savePref and the startup reads
     * all go through it and swallow its exceptions.
     */
    public SharedPreferences prefs = null;
    /**
     * Copies kept by f for the contribute and test SKUs; a failed copy replaces the earlier value
     * with null.
     */
    public Purchase contributePurchase = null, testPurchase = null;

    /**
     * Throws IllegalArgumentException for a null context. Setup outcomes found without binding are
     * passed to e before the constructor returns, so e can run before contributed and the day
     * counter are read; host is still null then, so e's screen refresh is skipped.
     */
    public BillingManager(final Context context) {
        contributeEnabled = true;
        purchaseEnabled = false;

        if (context == null)
            throw new IllegalArgumentException("Please provide a valid Context.");

        // Preferences are opened first: the stored flags are read below and billing callbacks may write to them
        if (Build.VERSION.SDK_INT >= 23) {
            // The key spec uses alias private_prefs for encrypt and decrypt with GCM and no
            // padding; preference names are encrypted with AES256_SIV and values with AES256_GCM.
            // Any failure while creating the key or the store is swallowed and leaves prefs null.
            try {
                final KeyGenParameterSpec advancedSpec = new KeyGenParameterSpec.Builder("private_prefs", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes("GCM").setEncryptionPaddings("NoPadding").build();
                final MasterKey.Builder masterKeyBuilder = new MasterKey.Builder(context);
                masterKeyBuilder.setKeyGenParameterSpec(advancedSpec);
                prefs = EncryptedSharedPreferences.create(context, "private_prefs", masterKeyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (final Exception ignored) {
            }
            // Falls back to the unencrypted default preferences, which are a separate store, so
            // values saved in the encrypted one are not seen on a run where its creation fails.
            if (prefs == null)
                prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            // KeyGenParameterSpec needs API 23, so older devices use the default preferences
            // directly.
            prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        }

        // The manager itself is handed to the client as its listener.
        billingClient = new c_2(true, context, this);
        // The client's state picks the path: if a() is true, or its state field a is 1 or 3, a
        // result is reported to e at once and no new connection is started; any other state starts
        // one below.
        if (billingClient.a())
            e(p_2.i);
        else if (billingClient.a == 1)
            e(p_2.d);
        else if (billingClient.a == 3)
            e(p_2.j);
        else {
            // State 1 is set before binding; every failure path below resets it to 0 and reports
            // p_2.c to e.
            billingClient.a = 1;
            final r_2 receiver = (r_2) billingClient.d.b;
            final Context receiverContext = (Context) billingClient.d.a;
            // Registers the PURCHASES_UPDATED receiver; receiver.b records the registration so
            // repeated setup does not register it twice.
            final IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            if (!receiver.b) {
                receiverContext.registerReceiver((r_2) receiver.c.b, intentFilter);
                receiver.b = true;
            }
            // Passed to bindService below, so this o instance built with the manager is the
            // ServiceConnection that receives the bind outcome.
            billingClient.g = new o(billingClient, this);
            final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first service resolved for the BIND action within com.android.vending is
            // used; no match counts as a failed connection.
            final List<ResolveInfo> queryIntentServices = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                final ResolveInfo resolveInfo = queryIntentServices.get(0);
                if (resolveInfo.serviceInfo != null) {
                    final String packageName = resolveInfo.serviceInfo.packageName;
                    final String name = resolveInfo.serviceInfo.name;
                    // Binding goes ahead only when the resolved service belongs to
                    // com.android.vending and has a class name.
                    if (!"com.android.vending".equals(packageName) || name == null) {
                        billingClient.a = 0;
                        e(p_2.c);
                    } else {
                        final ComponentName component = new ComponentName(packageName, name);
                        final Intent intent2 = new Intent(intent);
                        intent2.setComponent(component);
                        // The library version string held in billingClient.b is sent along with
                        // the bind intent.
                        intent2.putExtra("playBillingLibraryVersion", billingClient.b);
                        // Flag 1 is Context.BIND_AUTO_CREATE; a false return means the bind was
                        // refused, and it is reported as a failure.
                        if (!billingClient.e.bindService(intent2, billingClient.g, 1)) {
                            billingClient.a = 0;
                            e(p_2.c);
                        }
                    }
                } else {
                    billingClient.a = 0;
                    e(p_2.c);
                }
            } else {
                billingClient.a = 0;
                e(p_2.c);
            }
        }

        try {
            prefs.getString("purchase", "aabbccddee");
        } catch (final Exception ignored) {
        }

        try {
            // Stored as a string; parseBoolean yields true only for "true" in any case, so a
            // missing or garbled value, or a read error, leaves contributed false until f sees a
            // contribute purchase.
            contributed = Boolean.parseBoolean(prefs.getString("contribute", Boolean.toString(false)));
        } catch (final Exception ignored) {
        }

        // Runs right after setup starts; on the paths where queryPurchases cannot start a query it
        // calls f directly, so purchasesQueried still becomes true.
        queryPurchases();

        // Counts launches on changing weekdays: DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday),
        // and the counter advances when today's weekday differs from the stored one.
        final Calendar calendar = Calendar.getInstance();
        final int today = calendar.get(Calendar.DAY_OF_WEEK);
        int dayCount = 0;
        try {
            final String tmp = prefs.getString("daysUsed", null);
            if (tmp != null) {
                try {
                    dayCount = Integer.parseInt(tmp);
                } catch (final Exception ex) {
                    // An unparsable stored value leaves the default in place: 0 days, or weekday
                    // -1.
                    ex.getMessage();
                }
            }
        } catch (final Exception ignored) {
        }
        // A negative stored count is clamped, so the saved count is at least 1.
        if (dayCount < 0)
            dayCount = 0;
        int lastDay = -1;
        try {
            final String tmp = prefs.getString("dayOfWeek", null);
            if (tmp != null) {
                try {
                    lastDay = Integer.parseInt(tmp);
                } catch (final Exception ex) {
                    ex.getMessage();
                }
            }
        } catch (final Exception ignored) {
        }
        // Example: with daysUsed 4 and dayOfWeek 3 stored, a Wednesday launch (4) writes 5 and 4,
        // and a second launch that Wednesday writes nothing. On first run dayCount is 0, so 1 and
        // today's weekday are saved.
        if (today != lastDay || dayCount < 1) {
            savePref("daysUsed", Integer.toString(dayCount + 1));
            savePref("dayOfWeek", Integer.toString(today));
        }
    }

    /**
     * Each purchase whose purchaseState is not 4 (a missing state counts as 1) has every SKU
     * matched by name, then is acknowledged if its JSON says acknowledged is false; a missing flag
     * counts as true, so no acknowledgment is sent for it. Purchases are handled the same whatever
     * billingResult's code, and purchasesQueried is set once the loop ends, even for an empty
     * list.
     */
    @Override
    public final void f(final g_2 billingResult, final List<Purchase> purchases) {
        purchases.toString();
        final int code = billingResult.a;
        for (final Purchase purchase : purchases) {
            final boolean survive = purchase.c.optInt("purchaseState", 1) != 4;
            if (!survive)
                continue;
            // One purchase can carry several SKUs, each handled on its own; unknown SKUs are
            // skipped.
            final ArrayList<String> skus = purchase.b();
            for (final String sku : skus) {
                switch (sku) {
                    case "purchase":
                        // Writes the purchase marker to preferences under the purchase key.
                        recordPurchase();
                        copyPurchase(purchase);
                        break;
                    case "contribute":
                        // The flag is saved as a string at once, so the constructor restores it on
                        // the next start; nothing in f sets it back to false.
                        contributed = true;
                        savePref("contribute", Boolean.toString(contributed));
                        contributePurchase = copyPurchase(purchase);
                        break;
                    case "android.test.purchased":
                        testPurchase = copyPurchase(purchase);
                        break;
                }
            }
            if (!purchase.c.optBoolean("acknowledged", true))
                acknowledgePurchase(purchase.a());
        }
        purchasesQueried = true;
    }

    /**
     * Consumes a purchase: its first SKU goes to the listener and its token into a_2 params. If
     * a() is false the listener gets p_2.j at once; otherwise v is submitted with a 30000 ms
     * timeout and w_2 as fallback, and a null return hands the listener billingClient.d(). A
     * purchase with no SKUs throws IndexOutOfBoundsException at get(0).
     */
    public final void consumePurchase(final FragmentActivity activity, final Purchase purchase) {
        final String sku = (String) purchase.b().get(0);
        final String purchaseToken = purchase.a();
        if (purchaseToken == null)
            throw new IllegalArgumentException("Purchase token must be set");
        final com.android.billingclient.api.a_2 consumeParams = new com.android.billingclient.api.a_2();
        consumeParams.a = purchaseToken;
        final PurchaseResponseListener consumeListener = new PurchaseResponseListener(this, activity, sku);
        final c_2 billingClient = this.billingClient;
        if (!billingClient.a())
            consumeListener.a(p_2.j);
        else if (billingClient.e(new v(billingClient, consumeParams, consumeListener), 30000L, new w_2(consumeListener, 1, consumeParams), billingClient.b()) == null)
            consumeListener.a(billingClient.d());
    }

    /**
     * Starts a purchase flow for contribute, purchase or android.test.purchased. Before connection
     * or the first purchase query a not-connected alert is shown; an unknown id, missing details
     * or an already launched flow returns silently. Each rejection below stores its result in
     * billingResult and reports it through billingClient.c before the final alert or flowLaunched
     * update.
     */
    public final void launchPurchase(final Activity activity, final String product) {
        g_2 billingResult = null;

        if (!connected) {
            showAlert(null, R.string.billing_not_connected);
            return;
        }

        if (!purchasesQueried) {
            showAlert(null, R.string.billing_not_connected);
            return;
        }

        SkuDetails details = null;

        if (product.compareTo("contribute") == 0)
            details = contributeDetails;
        else if (product.compareTo("purchase") == 0)
            details = purchaseDetails;
        else if (product.compareTo("android.test.purchased") == 0)
            details = testDetails;

        if (billingClient != null && connected && !flowLaunched && details != null) {
            final ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
            skuDetailsParamsList.add(details);
            if (skuDetailsParamsList.isEmpty())
                throw new IllegalArgumentException("Details of the products must be provided.");
            if (skuDetailsParamsList.contains(null))
                throw new IllegalArgumentException("SKU cannot be null.");
            if (skuDetailsParamsList.size() > 1) {
                final SkuDetails skuDetailsParams1 = skuDetailsParamsList.get(0);
                final String type = skuDetailsParams1.a();
                for (int size = skuDetailsParamsList.size(), i = 0; i < size; ++i) {
                    final SkuDetails skuDetailsParams2 = skuDetailsParamsList.get(i);
                    if (!type.equals("play_pass_subs") &&
                            !skuDetailsParams2.a().equals("play_pass_subs") &&
                            !type.equals(skuDetailsParams2.a()))
                        throw new IllegalArgumentException("SKUs should have the same type.");
                }
                final String packageName = skuDetailsParams1.b.optString("packageName");
                for (int j = 0, size2 = skuDetailsParamsList.size(); j < size2; ++j) {
                    final SkuDetails skuDetailsParams3 = skuDetailsParamsList.get(j);
                    if (!type.equals("play_pass_subs") &&
                            !skuDetailsParams3.a().equals("play_pass_subs") &&
                            !packageName.equals(skuDetailsParams3.b.optString("packageName")))
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
            final f_2 flowParams = new f_2();
            // a is true when the SKU carries a package name; with the other optional fields it
            // decides whether billingClient.j is required.
            flowParams.a = !skuDetailsParamsList.get(0).b.optString("packageName").isEmpty();
            flowParams.b = null;
            flowParams.d = null;
            flowParams.c = null;
            flowParams.e = 0;
            // g holds a copy of the one-item list; f is set to e1.b_2.f, whose emptiness later
            // decides the update-params check and API version 17.
            flowParams.g = new ArrayList<>(skuDetailsParamsList);
            flowParams.h = false;
            final e1.r_2 emptyUpdates = t.c;
            flowParams.f = e1.b_2.f;

            final c_2 billingClient = this.billingClient;
            // When a() is false the flow ends with p_2.j and no request is sent.
            if (!billingClient.a()) {
                billingResult = p_2.j;
                billingClient.c(billingResult);
            } else {
                final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.addAll(flowParams.g);
                final t subscriptionUpdateParamsList = flowParams.f;
                final Iterator<SkuDetails> iterator = skuDetailsList.iterator();
                // productDetails is the first entry, which here is the requested product, since
                // the list was built from it.
                final SkuDetails productDetails = (SkuDetails) (iterator.hasNext() ? iterator.next() : null);
                final Iterator<e_2> iterator2 = subscriptionUpdateParamsList.iterator();
                final e_2 subscriptionUpdateParams = (e_2) (iterator2.hasNext() ? iterator2.next() : null);
                final String productId = productDetails.b.optString("productId");
                final String skuType = productDetails.a();
                // A subs product needs billingClient.h; other types skip this check.
                if (skuType.equals("subs") && !billingClient.h) {
                    billingResult = p_2.l;
                    billingClient.c(billingResult);
                } else {
                    // Any optional flow field, including a package name on the SKU, requires
                    // billingClient.j; without it the result is p_2.f.
                    final boolean equals = flowParams.h || flowParams.b != null || flowParams.d != null || flowParams.e != 0 || flowParams.a;
                    if (equals && !billingClient.j) {
                        billingResult = p_2.f;
                        billingClient.c(billingResult);
                    } else if (skuDetailsList.size() > 1 && !billingClient.o) {
                        billingResult = p_2.m;
                        billingClient.c(billingResult);
                    } else if (!subscriptionUpdateParamsList.isEmpty() && !billingClient.p) {
                        billingResult = p_2.o;
                        billingClient.c(billingResult);
                    } else {
                        final boolean alternativeBilling = billingClient.r;
                        if (alternativeBilling && !billingClient.j) {
                            billingResult = p_2.p;
                            billingClient.c(billingResult);
                        } else {
                            Future submit = null;
                            // Without j only the product id and type are sent, through u_2, with a
                            // 5000 ms timeout and billingClient.c passed along.
                            if (!billingClient.j)
                                submit = billingClient.e(new u_2(billingClient, productId, skuType, 1), 5000L, null, billingClient.c);
                            else {
                                final boolean pendingCapable = billingClient.k;
                                final boolean pendingEnabled = billingClient.q;
                                final String libraryVersion = billingClient.b;
                                // With j a Bundle carries only non-default values: proration mode
                                // when nonzero, account and profile ids when non-empty, vr when h
                                // is set, pending purchases when both k and q are set, and
                                // alternative billing when r is set.
                                final Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                final int prorationMode = flowParams.e;
                                if (prorationMode != 0)
                                    bundle.putInt("prorationMode", prorationMode);
                                if (!TextUtils.isEmpty(flowParams.b))
                                    bundle.putString("accountId", flowParams.b);
                                if (!TextUtils.isEmpty(flowParams.d))
                                    bundle.putString("obfuscatedProfileId", flowParams.d);
                                if (flowParams.h)
                                    bundle.putBoolean("vr", true);
                                if (!TextUtils.isEmpty(null))
                                    bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                if (!TextUtils.isEmpty(flowParams.c))
                                    bundle.putString("oldSkuPurchaseToken", flowParams.c);
                                if (!TextUtils.isEmpty(null))
                                    bundle.putString("oldSkuPurchaseId", null);
                                if (!TextUtils.isEmpty(null))
                                    bundle.putString("paymentsPurchaseParams", null);
                                if (pendingCapable && pendingEnabled)
                                    bundle.putBoolean("enablePendingPurchases", true);
                                if (alternativeBilling)
                                    bundle.putBoolean("enableAlternativeBilling", true);
                                if (!skuDetailsList.isEmpty()) {
                                    final ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    final ArrayList<String> offerIdTokens = new ArrayList<>();
                                    final ArrayList<String> offerIds = new ArrayList<>();
                                    final ArrayList<Integer> offerTypes = new ArrayList<>();
                                    final ArrayList<String> serializedDocIds = new ArrayList<>();
                                    boolean hasOfferIdToken = false;
                                    boolean hasOfferId = false;
                                    boolean hasOfferType = false;
                                    boolean hasSerializedDocId = false;
                                    // The offer lists stay parallel to skuDetailsList, one entry
                                    // per SKU even when empty, and each is attached only if some
                                    // entry is non-empty; skuDetailsTokens skips empty tokens
                                    // instead. Example: two SKUs where only the first has offer_id
                                    // x give SKU_OFFER_ID_LIST [x, ""].
                                    for (final SkuDetails skuDetails : skuDetailsList) {
                                        if (!skuDetails.b.optString("skuDetailsToken").isEmpty())
                                            skuDetailsTokens.add(skuDetails.b.optString("skuDetailsToken"));
                                        // offerIdToken is preferred; offer_id_token is read only
                                        // when the former is missing or empty.
                                        String s = skuDetails.b.optString("offerIdToken");
                                        if (s.isEmpty())
                                            s = skuDetails.b.optString("offer_id_token");
                                        final String optString = skuDetails.b.optString("offer_id");
                                        final int optInt = skuDetails.b.optInt("offer_type");
                                        final String optString2 = skuDetails.b.optString("serializedDocid");
                                        offerIdTokens.add(s);
                                        hasOfferIdToken |= !TextUtils.isEmpty(s);
                                        offerIds.add(optString);
                                        hasOfferId |= !TextUtils.isEmpty(optString);
                                        offerTypes.add(optInt);
                                        hasOfferType |= (optInt != 0);
                                        hasSerializedDocId |= !TextUtils.isEmpty(optString2);
                                        serializedDocIds.add(optString2);
                                    }
                                    if (!skuDetailsTokens.isEmpty())
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    if (hasOfferIdToken)
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    if (hasOfferId)
                                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                    if (hasOfferType)
                                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                    if (hasSerializedDocId)
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                    // The first SKU travels as productId; the rest, from index 1,
                                    // are listed with their types as additionalSkus and
                                    // additionalSkuTypes.
                                    if (skuDetailsList.size() > 1) {
                                        final ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                        final ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                        for (int l = 1; l < skuDetailsList.size(); ++l) {
                                            additionalSkus.add(skuDetailsList.get(l).b.optString("productId"));
                                            additionalSkuTypes.add(skuDetailsList.get(l).a());
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                } else {
                                    final ArrayList<String> extraSkus = new ArrayList<>(flowParams.f.size() - 1);
                                    final ArrayList<String> extraSkuTypes = new ArrayList<>(flowParams.f.size() - 1);
                                    final ArrayList<String> detailsTokens = new ArrayList<>();
                                    final ArrayList<String> offerTokens = new ArrayList<>();
                                    if (flowParams.f.size() > 0) {
                                        final e_2 firstUpdateParams = (e_2) flowParams.f.get(0);
                                        throw null;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                    if (!detailsTokens.isEmpty())
                                        bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                    if (!extraSkus.isEmpty()) {
                                        bundle.putStringArrayList("additionalSkus", extraSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", extraSkuTypes);
                                    }
                                }
                                // Offer tokens need billingClient.m; without it the flow ends with
                                // p_2.n before any request is sent.
                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                                    billingResult = p_2.n;
                                    billingClient.c(billingResult);
                                } else {
                                    final boolean hasPackageName = !TextUtils.isEmpty(productDetails.b.optString("packageName"));
                                    if (hasPackageName)
                                        bundle.putString("skuPackageName", productDetails.b.optString("packageName"));
                                    else if (subscriptionUpdateParams != null)
                                        throw null;
                                    if (!TextUtils.isEmpty(null))
                                        bundle.putString("accountName", null);
                                    // A PROXY_PACKAGE extra on the calling activity's intent is
                                    // forwarded with that package's versionName, or with the text
                                    // "package not found" when it is not installed.
                                    final Intent intent = activity.getIntent();
                                    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                        final String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                        bundle.putString("proxyPackage", stringExtra);
                                        try {
                                            bundle.putString("proxyPackageVersion", billingClient.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                        } catch (final PackageManager.NameNotFoundException ex) {
                                            bundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }
                                    // The first matching rule wins: 17 when p is set and update
                                    // params exist, 15 when n is set and the SKU has a package
                                    // name, 9 when k is set, otherwise 7 or 6 depending on h.
                                    // Example: k true, n false and no update params give 9.
                                    int apiVersion;
                                    if (billingClient.p && !subscriptionUpdateParamsList.isEmpty())
                                        apiVersion = 17;
                                    else if (billingClient.n && hasPackageName)
                                        apiVersion = 15;
                                    else if (pendingCapable)
                                        apiVersion = 9;
                                    else
                                        apiVersion = flowParams.h ? 7 : 6;
                                    // The request runs through t with the chosen version, ids,
                                    // flow params and bundle, under a 5000 ms timeout.
                                    submit = billingClient.e(new com.android.billingclient.api.t(billingClient, apiVersion, productId, skuType, flowParams, bundle), 5000L, null, billingClient.c);
                                }
                            }
                            // Reached only when no earlier check set a result; the bundle is
                            // awaited for up to 5000 ms. A null future makes get throw, and the
                            // generic catch turns that into p_2.j.
                            if (billingResult == null) {
                                try {
                                    final Bundle bundle2 = (Bundle) submit.get(5000L, TimeUnit.MILLISECONDS);
                                    final int responseCode = e1.i_2.a(bundle2);
                                    final String debugMessage = e1.i_2.d(bundle2);
                                    // A nonzero response code becomes a new g_2 holding that code
                                    // and the debug message.
                                    if (responseCode != 0) {
                                        billingResult = new g_2();
                                        billingResult.a = responseCode;
                                        billingResult.b = debugMessage;
                                        billingClient.c(billingResult);
                                    } else {
                                        // On code 0 the BUY_INTENT PendingIntent is handed to
                                        // ProxyBillingActivity, started from the given activity,
                                        // and the result becomes p_2.i.
                                        final Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
                                        intent2.putExtra("BUY_INTENT", (PendingIntent) bundle2.getParcelable("BUY_INTENT"));
                                        activity.startActivity(intent2);
                                        billingResult = p_2.i;
                                    }
                                } catch (final TimeoutException | CancellationException ex2) {
                                    billingResult = p_2.k;
                                    billingClient.c(billingResult);
                                } catch (final Exception ex3) {
                                    billingResult = p_2.j;
                                    billingClient.c(billingResult);
                                }
                            }
                        }
                    }
                }
            }
            // Every path reaching here has set billingResult. A nonzero code shows its message
            // together with the launch-error text; code 0 sets flowLaunched, so later calls do not
            // launch again while it stays set.
            if (billingResult.a != 0)
                showAlert(billingResult.b, R.string.billing_launchBillingFlow_error);
            else
                flowLaunched = true;
        }
    }

    /**
     * Acts only on a zero result code; other codes leave connected unchanged and nothing is
     * retried here. On success it refreshes the host menu, updates the price text if the
     * contribute screen is showing, re-queries purchases and requests in-app details for
     * contribute and purchase when enabled, plus android.test.purchased.
     */
    @Override
    public final void e(final g_2 billingResult) {
        if (billingResult.a == 0) {
            connected = true;
            if (host != null) {
                final MainActivity activity = (MainActivity) host;
                activity.invalidateOptionsMenu();
                if (activity.selectedNavigationId == R.id.navigation_contribute) {
                    // The fragment in R.id.container must be a ContributeFragment whenever the
                    // contribute item is selected; a different fragment throws ClassCastException,
                    // and an empty container throws NullPointerException.
                    final ContributeFragment contributeFragment = (ContributeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
                    contributeFragment.updatePriceText();
                }
            }
            queryPurchases();

            final ArrayList<String> skuList = new ArrayList<>();
            if (contributeEnabled)
                skuList.add("contribute");
            if (purchaseEnabled)
                skuList.add("purchase");
            skuList.add("android.test.purchased");
            final ArrayList<String> copyOfSkuList = new ArrayList<>(skuList);

            final c_2 billingClient = this.billingClient;
            // SkuDetailsUpdater receives the details; on the paths where the request cannot be
            // started it is given null instead.
            final SkuDetailsUpdater skuDetailsResponseListener = new SkuDetailsUpdater(this);
            if (!billingClient.a()) {
                skuDetailsResponseListener.processSkuDetails(null);
                final g_2 unavailableResult = p_2.a;
                return;
            }
            if (TextUtils.isEmpty("inapp")) {
                final g_2 unavailableResult = p_2.a;
                skuDetailsResponseListener.processSkuDetails(null);
                return;
            }
            final ArrayList<q_2> list = new ArrayList<>();
            // An empty or null SKU id throws IllegalArgumentException; each id becomes one q_2
            // entry.
            for (final String next : copyOfSkuList) {
                if (TextUtils.isEmpty(next))
                    throw new IllegalArgumentException("SKU must be set.");
                list.add(new q_2(next));
            }
            // x_2 runs the request with a 30000 ms timeout and m_2 as fallback; a null future
            // means it was not started, and processSkuDetails gets null.
            if (billingClient.e(new x_2(billingClient, "inapp", list, skuDetailsResponseListener), 30000L, new m_2(1, skuDetailsResponseListener), billingClient.b()) == null) {
                final g_2 failedResult = billingClient.d();
                skuDetailsResponseListener.processSkuDetails(null);
            }
        }
    }

    /**
     * Acknowledges a purchase token through an l_2 listener. A null token throws; otherwise the
     * method returns quietly when a() is false, the token is empty or billingClient.k is false.
     */
    public final void acknowledgePurchase(final String purchaseToken) {
        if (purchaseToken == null)
            throw new IllegalArgumentException("Purchase token must be set");
        final com.android.billingclient.api.a_2 ackParams = new com.android.billingclient.api.a_2();
        ackParams.a = purchaseToken;
        final c_2 billingClient = this.billingClient;
        final l_2 ackListener = new l_2();

        if (!billingClient.a()) {
            final int disconnectedCode = p_2.j.a;
            return;
        }
        if (TextUtils.isEmpty(ackParams.a)) {
            final int invalidTokenCode = p_2.g.a;
            return;
        }
        if (!billingClient.k) {
            final int unsupportedCode = p_2.b.a;
            return;
        }
        // u_2 in mode 0 sends the acknowledgment under a 30000 ms timeout, with s_2(0,
        // ackListener) as fallback.
        if (billingClient.e(new u_2(billingClient, ackParams, ackListener, 0), 30000L, new s_2(0, ackListener), billingClient.b()) == null) {
            final int failedCode = billingClient.d().a;
        }
    }

    /**
     * Queries in-app purchases through k_2, with s_2(1, this) as fallback and a 30000 ms timeout;
     * both are given this manager. Does nothing while billingClient is null. When the query cannot
     * start, f is called directly with a failure result and e1.b_2.f, which still sets
     * purchasesQueried.
     */
    public final void queryPurchases() {
        if (billingClient != null) {
            if (!billingClient.a()) {
                final g_2 disconnectedResult = p_2.j;
                final e1.r_2 emptyPurchases = t.c;
                f(disconnectedResult, e1.b_2.f);
                return;
            }
            if (TextUtils.isEmpty("inapp")) {
                final g_2 invalidTypeResult = p_2.e;
                final e1.r_2 emptyPurchases = t.c;
                f(invalidTypeResult, e1.b_2.f);
                return;
            }
            if (billingClient.e(new com.android.billingclient.api.k_2(billingClient, this), 30000L, new s_2(1, this), billingClient.b()) == null) {
                final g_2 failedResult = billingClient.d();
                final e1.r_2 emptyPurchases = t.c;
                f(failedResult, e1.b_2.f);
            }
        }
    }

    /**
     * Shows a one-button dialog on the host; stringID 0 gives empty base text, and a non-null
     * message is combined with it through l_2.c. The OK button has no listener, so pressing it
     * only closes the dialog.
     */
    public final void showAlert(final String message, final int stringID) {
        if (host != null) {
            final MainActivity activity = (MainActivity) host;
            String text = (stringID != 0) ? activity.getString(stringID) : "";
            if (message != null) {
                text = l_2.c(text, message);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(text);
            builder.setPositiveButton("OK", null);
            builder.create().show();
        }
    }

    /**
     * Values are stored as strings, which is why callers convert ints and booleans. A null value
     * removes the key; apply writes in the background, and any exception, including one from the
     * encrypted store, is swallowed, so that write is silently lost.
     */
    public final void savePref(final String s, final String value) {
        try {
            final SharedPreferences.Editor edit = prefs.edit();
            if (value != null)
                edit.putString(s, value);
            else
                edit.remove(s);
            edit.apply();
        } catch (final Exception ex) {
        }
    }

    /**
     * Saves a marker under the purchase key, the key the constructor reads at startup; the value
     * is assembled from literal fragments through l_2.d and case conversions.
     */
    public final void recordPurchase() {
        "0145yy97".toLowerCase();
        final String s = l_2.d(l_2.d("U" + "JX".toLowerCase()).append("q67".toUpperCase()).toString()).append("bs".toUpperCase()).toString();
        new String(s);
        savePref("purchase", s);
    }
}
