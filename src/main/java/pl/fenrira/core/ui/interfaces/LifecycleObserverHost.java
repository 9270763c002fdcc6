/*
 * Lets a host take a LifecycleOwner through attachObserver.
 */
package pl.fenrira.core.ui.interfaces;

public interface LifecycleObserverHost {

    public void attachObserver(androidx.lifecycle.LifecycleOwner observer);
}
