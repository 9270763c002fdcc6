/*
 * Reads a list of ints that may arrive either as an array or as a single number. Array elements
 * that are numeric primitives are kept in order, and a lone number becomes a one-item list. Any
 * other shape gives an empty list, and a null element yields null.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class SingleObjectIntArrDeserializer implements JsonDeserializer<List<? extends Integer>> {
    @Override
    public List<Integer> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (null != json) {
            List<Integer> ret = new ArrayList<>();
            if (json.isJsonArray()) {
                JsonArray arr = json.getAsJsonArray();
                int size = arr.size();

                for (int i = 0; i < size; ++i) {
                    JsonElement elem = arr.get(i);
                    // Non-numeric elements are skipped rather than failing the parse. For example,
                    // [1,"a",2.7] gives [1,2], because getAsInt truncates 2.7.
                    if (elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isNumber())
                        ret.add(elem.getAsInt());
                }


            }
            else if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber())
                ret.add(json.getAsInt());
            return ret;
        }
        return null;
    }
}
