/*
 * Gives access to the Android Service held by the implementer.
 */
package pl.fenrira.core.utils.interfaces;

import android.app.Service;

public interface ServiceHost {
    Service getService();
}
