/*
 * Handles the preview dialog's outcome for a picked attachment: completion sends its URL as an
 * attachment and an error is only logged, and both paths detach the callback, dismiss allowing
 * state loss and disable sending.
 */
package pl.fenrira.core.ui.fragments

import pl.fenrira.core.models.AbstractImage

class ImageSaveCallback(
    private val previewFragment: PwPreviewVideoFragment,
    private val talkFragment: TalkFragment,
    private val attachment: AbstractImage
) : PwPreviewVideoFragment.Callback {
    override fun onError(throwable: Throwable) {
        previewFragment.setCallback(null)
        logging.Logger2.logError(throwable)
        previewFragment.dismissAllowingStateLoss()
        talkFragment.getTalkHelper()
            ?.setSendEnabled(false)
    }

    override fun onComplete() {
        previewFragment.setCallback(null)
        talkFragment.getViewModelOf()
            .sendAttachment(attachment.url)

        previewFragment.dismissAllowingStateLoss()
        talkFragment.getTalkHelper()
            ?.setSendEnabled(false)
    }
}
