/*
 * Binds a JSON object to Cords after adding a "json" property that holds the object's own text, so
 * the raw payload is kept alongside the mapped fields.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import pl.fenrira.core.models.Cords;

/**
 * Deserializer for {@link Cords}
 */
public class CordsDeserializer implements JsonDeserializer<Cords> {
    @Override
    public Cords deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonElement elem = json.getAsJsonObject();
        // toString is evaluated before the property is added, so the stored text does not contain
        // itself. The caller's element is changed in place.
        elem.getAsJsonObject().addProperty("json", json.toString());
        return new Gson().fromJson(elem, Cords.class);
    }
}
