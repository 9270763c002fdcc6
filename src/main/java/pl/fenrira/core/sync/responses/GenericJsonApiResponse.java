/*
 * Wraps a raw JSON string and parses it on demand.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericJsonApiResponse {

    @Expose
    private String json;

    /**
     * Builds a new JSONObject on every call, and malformed text gives null.
     */
    public JSONObject getJson() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Appends the raw text directly after the default class@hash string, with no separator.
        return super.toString() + json;
    }
}
