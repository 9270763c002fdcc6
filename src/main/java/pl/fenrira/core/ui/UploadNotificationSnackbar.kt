/*
 * Specializes TransientView for UploadNotificationSnackbarView, with the same view passed as both
 * the displayed view and its ContentAnimator.
 */
package pl.fenrira.core.ui

import android.view.ViewGroup
import pl.fenrira.core.ui.views.UploadNotificationSnackbarView
import pl.fenrira.core.utils.QueueManager

class UploadNotificationSnackbar(
    manager: QueueManager,
    parent: ViewGroup,
    content: UploadNotificationSnackbarView
) : TransientView<UploadNotificationSnackbarView>(manager, parent, content, content)
