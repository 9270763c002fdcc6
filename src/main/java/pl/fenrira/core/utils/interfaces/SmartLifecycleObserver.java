/*
 * Base lifecycle observer that, on the owner's ON_DESTROY event, removes itself from the owner's
 * Lifecycle and clears its reference to the owner.
 */
package pl.fenrira.core.utils.interfaces;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

public abstract class SmartLifecycleObserver implements LifecycleObserver {

	/**
	 * Held weakly so that the observer does not keep the owner alive; when it is null or already
	 * collected, unset removes nothing.
	 */
	private WeakReference ownerRef;

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	protected final void unset() {
		Object owner = ownerRef != null ? ownerRef.get() : null;
		if (owner != null) {
			Lifecycle lifecycle0 = ((LifecycleOwner) owner).getLifecycle();
			if (lifecycle0 != null) lifecycle0.removeObserver(this);
		}
		if (ownerRef != null) ownerRef.clear();
	}
}
