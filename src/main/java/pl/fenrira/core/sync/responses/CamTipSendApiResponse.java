/*
 * Reply to sending a tip: the result holds the payment id and status, a gateway address from the
 * "url" key, an error message and a list from "blik_am_list".
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.BlikAMKey;

public final class CamTipSendApiResponse extends Api2Response<CamTipSendApiResponse.Result> {
    public static final class Result {
        /**
         * This field is part of the result itself, so it is read through getResult and not from
         * the response object.
         */
        @SerializedName("error_message")
        private String errorMessage;

        @SerializedName("url")
        private String gatewayUrl;

        /**
         * Primitive, so an absent "payment_id" reads as 0 and an absent "payment_status" reads as
         * false.
         */
        @SerializedName("payment_id")
        private int paymentId;

        @SerializedName("payment_status")
        private boolean paymentStatus;

        @SerializedName("blik_am_list")
        private final List<BlikAMKey> blikAMKeys = CollectionsKt.emptyList();

        public final List<BlikAMKey> getBlikAMKeys() {
            return blikAMKeys;
        }

        public final String getErrorMessage() {
            return errorMessage;
        }

        public final String getGatewayUrl() {
            return gatewayUrl;
        }

        public final int getPaymentId() {
            return paymentId;
        }

        public final boolean getPaymentStatus() {
            return paymentStatus;
        }
    }
}
