/*
 * The service component is cast to this contract to inject MessagingService.
 */
package pl.fenrira.core.feature.messaging.presentation;

public interface MessagingServiceInjector {
  void injectMessagingService(MessagingService service);
}
