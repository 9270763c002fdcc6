/*
 * Reply carrying a payment status, with a helper that reduces that status to success or not.
 */
package pl.fenrira.core.sync.responses;

import pl.fenrira.core.models.PaymentStatus;

public final class CamTipPaymentStatusApiResponse extends Api2Response<CamTipPaymentStatusApiResponse.Result> {
    /**
     * True only when a result exists and its status is OK; a null result compares null with OK and
     * gives false.
     */
    public final boolean isSuccess() {
        Result result = getResult();
        return (result != null ? result.getStatus() : null) == PaymentStatus.OK;
    }

    public static final class Result {
        private final PaymentStatus status = PaymentStatus.UNKNOWN;

        public final PaymentStatus getStatus() {
            return status;
        }
    }
}
