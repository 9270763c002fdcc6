package app.actions;

import pl.fenrira.core.receivers.NotificationRegistry;

/**
 * Takes a NotificationRegistry and fills in its injectable fields.
 */
public interface NotificationRegistryComponent {
  void inject(NotificationRegistry notificationRegistry);
}
