/*
 * Reacts to the image preview dialog for a picked attachment: a save request sends it as a sticker
 * with the chosen play mode and an error is logged, and both paths detach this listener, dismiss
 * the dialog allowing state loss and disable sending.
 */
package pl.fenrira.core.ui.fragments

import pl.fenrira.core.models.AbstractImage

class ImagePreviewCallback(
    private val previewFragment: ImagePreviewFragment,
    private val talkFragment: TalkFragment,
    private val attachment: AbstractImage
) : ImagePreviewFragment.PreviewListener {
    /**
     * Play mode changes need no action; only a save request or an error ends the preview.
     */
    override fun onPlayModeChanged(result: ImagePreviewFragment.Result) {
    }

    override fun onError(throwable: Throwable) {
        // Detached first so no further callbacks reach this object while the dialog is dismissed.
        previewFragment.setListener(null)
        logging.Logger2.logError(throwable)
        previewFragment.dismissAllowingStateLoss()
        talkFragment.getTalkHelper()
            ?.setSendEnabled(false)
    }

    override fun onSaveRequested(result: ImagePreviewFragment.Result) {
        previewFragment.setListener(null)
        talkFragment.getViewModelOf()
            .sendSticker(attachment.url, result.playMode)
        previewFragment.dismissAllowingStateLoss()
        talkFragment.getTalkHelper()
            ?.setSendEnabled(false)
    }
}
