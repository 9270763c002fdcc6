/*
 * Turns a JSON primitive into a DecisionSymbol through DecisionSymbolParser. It falls back to
 * NEUTRAL when the element is null or when reading or parsing throws.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import pl.fenrira.core.models.DecisionSymbol;
import pl.fenrira.core.utils.DecisionSymbolParser;

/**
 * Deserializes enum using its symbol
 */
public final class DecisionDeserializer implements JsonDeserializer<DecisionSymbol> {

    @Override
    public DecisionSymbol deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json != null) {
            try {
                // Any exception, for example from calling getAsString on an object or array, is
                // swallowed, so a bad symbol becomes NEUTRAL and does not abort the enclosing
                // parse.
                return DecisionSymbolParser.INSTANCE.parse(json.getAsString());
            } catch (Exception ignored) {}
        }
        return DecisionSymbol.NEUTRAL;
    }
}
