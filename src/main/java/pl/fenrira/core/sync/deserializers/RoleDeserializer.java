/*
 * Maps a JSON primitive to Role through Role.Companion.parse with NONE as its default. It returns
 * NONE when the element is null or when reading it throws.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import pl.fenrira.core.models.Role;

/**
 * Deserializes enum using its symbol
 */
public final class RoleDeserializer implements JsonDeserializer<Role> {

    @Override
    public Role deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json != null) {
            try {
                // NONE is both the parser's fallback and the result of any exception, so unknown
                // input and malformed input look the same.
                return Role.Companion.parse(json.getAsString(), Role.NONE);
            } catch (Exception ignored) {}
        }
        return Role.NONE;
    }
}
