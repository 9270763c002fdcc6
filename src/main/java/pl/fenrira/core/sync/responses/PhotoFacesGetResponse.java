/*
 * Common status reply extended with the user's own face photo from "my" and other users' photos
 * from "users".
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import pl.fenrira.core.models.Photo;

public class PhotoFacesGetResponse extends ApiResponse {
    @Expose
    @SerializedName("my")
    private Photo myFace;

    /**
     * Map keyed by Integer, so the JSON object's string keys are converted to Integer when the
     * reply is parsed.
     */
    @Expose
    @SerializedName("users")
    private HashMap<Integer, Photo> usersFaces;

    public Photo getMyFace() {
        return myFace;
    }

    public HashMap<Integer, Photo> getUsersFaces() {
        return usersFaces;
    }
}
