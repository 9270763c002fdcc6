/*
 * Filters camera frames before they reach the queue in CaptureCallbackBase: add casts each
 * incoming object to f_2 and passes it to processCapture, which reads the frame's metadata through
 * isAfLocked and either queues it with the base add or hands it to removeCallback. Rejected frames
 * never enter the queue.
 */
package app.camera;

import androidx.camera.core.f_2;

import image.GiftCategoriesAdapter;

import capture.CaptureMetadata;
import capture.SolnoTixExchangeDialog;
import capture.ExposureState;
import capture.Filter2;
import capture.RegisterEvent;

public final class AfAwareCaptureCallback extends CaptureCallbackBase {

    public AfAwareCaptureCallback(int capacity, FrameQueue.RemoveCallback removeCallback) {
        super(capacity, removeCallback);
    }

    // A frame is accepted only when focus is settled and exposure and white balance have converged.
    private boolean isAfLocked(GiftCategoriesAdapter info) {
        CaptureMetadata metadata = Filter2.fromInfo(info);
        SolnoTixExchangeDialog focusState = metadata.getFocusState();
        // Passive and locked focus both count as settled; any other focus state rejects the frame
        // before exposure is read.
        if (focusState != SolnoTixExchangeDialog.LOCKED_FOCUSED && focusState != SolnoTixExchangeDialog.PASSIVE_FOCUSED) {
            return false;
        }
        ExposureState exposureState = metadata.getExposureState();
        if (exposureState == ExposureState.CONVERGED) {
            return metadata.getWhiteBalanceState() == RegisterEvent.CONVERGED;
        }
        return false;
    }

    @Override
    public void add(Object frame) {
        processCapture((f_2) frame);
    }

    public void processCapture(f_2 frame) {
        if (isAfLocked(frame.t1())) {
            super.add(frame);
        } else {
            removeCallback.onRemove(frame);
        }
    }
}
