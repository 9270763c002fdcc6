/*
 * Reply for the tip payment screen, mapped from snake_case keys: the result bundles the offered
 * tip amounts, payment methods, transfer channels, saved cards, regulations and the last method
 * used.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.LastPaymentMethod;
import pl.fenrira.core.models.PaymentCard;
import pl.fenrira.core.models.PaymentMethod;
import pl.fenrira.core.models.PaymentTip;
import pl.fenrira.core.models.PaymentTransferChannel;
import pl.fenrira.core.models.TipPaymentRegulations;

public final class CamTipPaymentApiResponse extends Api2Response<CamTipPaymentApiResponse.Result> {
    public static final class Result {
        /**
         * Primitive boolean, so a missing "one_click_blik" key reads as false.
         */
        @SerializedName("one_click_blik")
        private boolean blikOneClick;

        @SerializedName("last_payment_method")
        private LastPaymentMethod lastPaymentMethod;

        /**
         * The list fields and regulations start with non-null defaults, so a reply missing these
         * keys gives empty lists and a fresh TipPaymentRegulations, while lastPaymentMethod has no
         * default and stays null.
         */
        @SerializedName("payment_methods")
        private final List<PaymentMethod> paymentMethods = CollectionsKt.emptyList();

        @SerializedName("tip_values")
        private final List<PaymentTip> tipValues = CollectionsKt.emptyList();

        @SerializedName("transfer_channels")
        private final List<PaymentTransferChannel> transferChannels = CollectionsKt.emptyList();

        /**
         * Has no SerializedName, so the JSON key is the field name "cards".
         */
        private final List<PaymentCard> cards = CollectionsKt.emptyList();

        @SerializedName("regulations")
        private final TipPaymentRegulations regulations = new TipPaymentRegulations();

        public final boolean getBlikOneClick() {
            return blikOneClick;
        }

        public final List<PaymentCard> getCards() {
            return cards;
        }

        public final LastPaymentMethod getLastPaymentMethod() {
            return lastPaymentMethod;
        }

        public final List<PaymentMethod> getPaymentMethods() {
            return paymentMethods;
        }

        public final TipPaymentRegulations getRegulations() {
            return regulations;
        }

        public final List<PaymentTip> getTipValues() {
            return tipValues;
        }

        public final List<PaymentTransferChannel> getTransferChannels() {
            return transferChannels;
        }
    }
}
