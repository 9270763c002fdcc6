/*
 * Reply whose result holds a list of photo strings and a Hal object built from the "_links" key.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.fenrira.core.models.Hal;
import pl.fenrira.core.sync.deserializers.HalDeserializer;

public final class FacebookPhotoApiResponse extends Api2Response<FacebookPhotoApiResponse.Result> {
    public static final class Result {
        @SerializedName("photos")
        private List<String> photos;

        /**
         * HalDeserializer parses this field in place of Gson's default reflective mapping.
         */
        @JsonAdapter(HalDeserializer.class)
        @SerializedName("_links")
        private Hal links;

        public final Hal getLinks() {
            return links;
        }

        public final List<String> getPhotos() {
            return photos;
        }
    }
}
