/*
 * Reply whose result carries two feature lists, one under "features" and one under
 * "partner_features".
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

import pl.fenrira.core.models.FeatureList;

public final class FeatureListResponse extends Api2Response<FeatureListResponse.Result> {
    public static final class Result {
        private final FeatureList features;

        @SerializedName("partner_features")
        private final FeatureList featuresPartner;

        /**
         * Both fields start as FeatureList's NULL object, so the getters return that object and
         * not null when the reply omits a key.
         */
        public Result() {
            features = FeatureList.Companion.getNULL();
            featuresPartner = FeatureList.Companion.getNULL();
        }

        public final FeatureList getFeatures() {
            return features;
        }

        public final FeatureList getFeaturesPartner() {
            return featuresPartner;
        }
    }
}
