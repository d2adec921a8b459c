/*
 * Lets a client reach a service without the binder keeping it alive; ref.get() returns null once
 * the service is collected.
 */
package app.chime;

import android.os.Binder;

import java.lang.ref.WeakReference;

// A weakly-referenced-only binder.
public final class WeakBinder<S> extends Binder {
	public final WeakReference<S> ref;

	public WeakBinder(S s) {
		ref = new WeakReference<>(s);
	}
}
