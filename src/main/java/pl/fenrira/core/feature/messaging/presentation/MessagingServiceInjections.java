/*
 * Static setters that write a MessagingService's messageRepository and manager fields directly
 * with the value passed, null included, and with no checks.
 */
package pl.fenrira.core.feature.messaging.presentation;

import pl.fenrira.core.utils.interfaces.ChatDataSource;
import pl.fenrira.core.utils.interfaces.ExtendedFetcher;

public abstract class MessagingServiceInjections {
  public static void setMessageRepository(MessagingService instance, ExtendedFetcher messageRepository) {
    instance.messageRepository = messageRepository;
  }

  public static void setManager(MessagingService instance, ChatDataSource manager) {
    instance.manager = manager;
  }
}
