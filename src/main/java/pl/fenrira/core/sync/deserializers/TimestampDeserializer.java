/*
 * Reads a timestamp as a long. Numbers go through RelativeDateFormatter.normalizeToMillis, and
 * strings go through Counters.getTimestampFromDate. Anything else, or any exception, gives 0.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

import pl.fenrira.core.models.Counters;
import pl.fenrira.core.utils.RelativeDateFormatter;

/**
 * Deserializes a timestamp given either as a number or as a date string
 */
public final class TimestampDeserializer implements JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            if (null != json && json.isJsonPrimitive()) {
                JsonPrimitive p = json.getAsJsonPrimitive();
                if (p.isNumber())
                    return RelativeDateFormatter.INSTANCE.normalizeToMillis(p.getAsLong());
                else if (p.isString()) {
                    return Counters.getTimestampFromDate(p.getAsString());
                }
            }
        }
        catch (Exception ex) {

        }
        // 0 covers null, non-primitive, boolean and failing input alike. Exceptions are dropped
        // without logging, unlike in HexDeserializer.
        return 0L;
    }
}
