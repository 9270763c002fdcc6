package pl.fenrira.core.sync.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a field the API sends either as one object or as an array: an array gives its first
 * element, an empty array or any other value gives null.
 */
public abstract class SingleObjectArrDeserializer<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null) return null;
        if (json.isJsonArray()) {
            JsonArray arr = json.getAsJsonArray();
            return arr.size() > 0 ? context.deserialize(arr.get(0), typeOfT) : null;
        }
        return json.isJsonObject() ? context.deserialize(json, typeOfT) : null;
    }
}
