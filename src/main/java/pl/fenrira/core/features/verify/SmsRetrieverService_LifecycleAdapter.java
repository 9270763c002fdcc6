/*
 * Forwards a LifecycleOwner's resume and pause events to SmsRetrieverService.onStateChanged,
 * passing the owner and event through unchanged, and ignores every other event.
 */
package pl.fenrira.core.features.verify;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SmsRetrieverService_LifecycleAdapter implements GeneratedAdapter {
  final SmsRetrieverService service;

  SmsRetrieverService_LifecycleAdapter(SmsRetrieverService service) {
    this.service = service;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // When a logger is present, approveCall lets each method name run only once per event
      // dispatch, so another adapter for the same observer cannot repeat the call.
      if (!hasLogger || logger.approveCall("registerSmsReceiver", 1)) {
        service.onStateChanged(owner, event);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("unregisterSmsReceiver", 1)) {
        service.onStateChanged(owner, event);
      }
    }
  }
}
