/*
 * A snackbar for mutual notifications built on TransientView, with the same
 * MutuallyNotificationSnackbarView passed as both content arguments.
 */
package pl.fenrira.core.ui

import android.view.ViewGroup
import pl.fenrira.core.ui.views.MutuallyNotificationSnackbarView
import pl.fenrira.core.utils.QueueManager

class MutuallyNotificationSnackbar(
    manager: QueueManager,
    parent: ViewGroup,
    content: MutuallyNotificationSnackbarView
) : TransientView<MutuallyNotificationSnackbarView>(manager, parent, content, content)
