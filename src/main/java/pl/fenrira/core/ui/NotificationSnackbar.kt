/*
 * A snackbar built on TransientView that shows a NotificationSnackbarView, passing that view as
 * both content arguments.
 */
package pl.fenrira.core.ui

import android.view.ViewGroup
import pl.fenrira.core.ui.views.NotificationSnackbarView
import pl.fenrira.core.utils.QueueManager

class NotificationSnackbar(
    manager: QueueManager,
    parent: ViewGroup,
    content: NotificationSnackbarView
) : TransientView<NotificationSnackbarView>(manager, parent, content, content)
