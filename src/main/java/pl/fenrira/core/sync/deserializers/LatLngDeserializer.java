/*
 * Builds a LatLng from an object's "x" and "y" members. Each member is read in its own try block,
 * so one bad coordinate does not discard the other. A missing, JSON-null or unreadable value
 * becomes -360f.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import pl.fenrira.core.models.LatLng;

public final class LatLngDeserializer implements JsonDeserializer<LatLng> {
    @Override
    public LatLng deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Float x = null;
        Float y = null;

        try {
            // Each block reads the object again, so a non-object element fails both blocks and
            // gives (-360, -360).
            JsonObject obj = (json != null) ? json.getAsJsonObject() : null;
            JsonElement elem = (obj != null) ? obj.get("x") : null;
            x = (elem != null) ? elem.getAsFloat() : null;
        }
        catch (Exception ex) {}

        try {
            JsonObject obj = (json != null) ? json.getAsJsonObject() : null;
            JsonElement elem = (obj != null) ? obj.get("y") : null;
            y = (elem != null) ? elem.getAsFloat() : null;
        }
        catch (Exception ex) {}

        // -360f is the per-axis fallback. For example, {"x":"a","y":5} gives (-360, 5).
        return new LatLng( (x != null) ? x :  -360f, (y != null) ?  y : -360f);
    }
}
