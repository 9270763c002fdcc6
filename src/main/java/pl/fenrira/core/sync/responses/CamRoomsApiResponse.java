/*
 * Reply whose result splits rooms into two lists, normal and special, each read or replaced
 * through its own getter and setter.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import pl.fenrira.core.models.NormalLiveRoom;
import pl.fenrira.core.models.SpecialLiveRoom;

public final class CamRoomsApiResponse extends Api2Response<CamRoomsApiResponse.Result> {
    public static final class Result {
        /**
         * Neither list has an initializer, so either is null when the reply omits it, and callers
         * must check before iterating.
         */
        private List<NormalLiveRoom> normals;
        private List<SpecialLiveRoom> specials;

        public final List<NormalLiveRoom> getNormals() {
            return normals;
        }

        public final List<SpecialLiveRoom> getSpecials() {
            return specials;
        }

        public final void setNormals(List<NormalLiveRoom> normals) {
            this.normals = normals;
        }

        public final void setSpecials(List<SpecialLiveRoom> specials) {
            this.specials = specials;
        }
    }
}
