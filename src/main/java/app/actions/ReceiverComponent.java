package app.actions;

import pl.fenrira.core.receivers.HiltBroadcastReceiver;

/**
 * Takes a HiltBroadcastReceiver and fills in its injectable fields.
 */
public interface ReceiverComponent {
  void inject(HiltBroadcastReceiver receiver);
}
