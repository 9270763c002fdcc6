/*
 * Reads a color as an int. Numbers are truncated to int, and strings go through Android's
 * Color.parseColor. Anything else, including null, objects and arrays, gives 0.
 */
package pl.fenrira.core.sync.deserializers;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

import logging.Logger2;

/**
 * Deserializes a color given either as a number or as a color string
 */
public final class HexDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            int ret = 0;
            if (null != json) {
                if (json.isJsonPrimitive()) {
                    JsonPrimitive p = json.getAsJsonPrimitive();
                    if (p.isNumber())
                        ret = p.getAsNumber().intValue();
                    else if (p.isString()) {
                        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                        // IllegalArgumentException on unknown strings. For example, "#FF0000"
                        // yields 0xFFFF0000.
                        ret = Color.parseColor(p.getAsString());
                    }
                }

            }
            return ret;
        }
        catch (Exception ex) {
            // A parse failure is logged and then mapped to 0, the same value as unsupported input,
            // so callers cannot tell the two apart.
            Logger2.log(ex);
        }
        return 0;
    }

}
