/*
 * Routes lifecycle events to GoogleIdFlavoredService: when the owner pauses, it calls
 * onServiceDestroy, and it ignores every other event.
 */
package pl.fenrira.core.features.login;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GoogleIdFlavoredService_LifecycleAdapter implements GeneratedAdapter {
  final GoogleIdFlavoredService service;

  GoogleIdFlavoredService_LifecycleAdapter(GoogleIdFlavoredService service) {
    this.service = service;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The onAny pass is meant for ON_ANY handlers, and this service has none, so that pass does
    // nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onServiceDestroy", 1)) {
        service.onServiceDestroy();
      }
    }
  }
}
