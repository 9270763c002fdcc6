/*
 * Binds a response object to GenericJsonApiResponse after storing the object's full JSON text in
 * an added "json" property, so the raw text is available with the mapped fields.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import pl.fenrira.core.sync.responses.GenericJsonApiResponse;

public class GenericJsonApiResponseDeserializer implements JsonDeserializer<GenericJsonApiResponse> {

    @Override
    public GenericJsonApiResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A non-object element throws here. The incoming element itself is mutated, not copied.
        JsonElement elem = json.getAsJsonObject();
        elem.getAsJsonObject().addProperty("json", json.toString());
        return new Gson().fromJson(elem, GenericJsonApiResponse.class);
    }

}
