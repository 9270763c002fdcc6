/*
 * Callback that presents a notification along with the SequenceSource passed next to it.
 */
package app.notify;

import android.app.Notification;

public interface NotificationPresenter {
	void present(SequenceSource source, Notification notification);
}
