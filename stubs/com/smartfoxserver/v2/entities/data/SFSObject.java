// Stand-in for the SmartFox client library's SFSObject (not served by any registry): an ordered typed map that
// travels as JSON between the SmartFox stand-in client and server.
package com.smartfoxserver.v2.entities.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unlike SmartFox's SFSObject, which keeps a data type with each value and serializes to a binary
 * form, this stub keeps untyped Java values and carries them only as Gson JSON.
 */
public class SFSObject implements ISFSObject {
    private final Map<String, Object> data = new LinkedHashMap<>();

    public static SFSObject newInstance() {
        return new SFSObject();
    }

    public static SFSObject newFromJsonData(String json) {
        return fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    public void putUtfString(String key, String value) { data.put(key, value); }

    public void putInt(String key, int value) { data.put(key, value); }

    public void putBool(String key, boolean value) { data.put(key, value); }

    public void putSFSObject(String key, ISFSObject value) { data.put(key, value); }

    public void putSFSArray(String key, SFSArray value) { data.put(key, value); }

    public String getUtfString(String key) {
        Object v = data.get(key);
        return v == null ? null : v.toString();
    }

    public Integer getInt(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public Boolean getBool(String key) {
        Object v = data.get(key);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public ISFSObject getSFSObject(String key) {
        Object v = data.get(key);
        return v instanceof ISFSObject ? (ISFSObject) v : null;
    }

    public SFSArray getSFSArray(String key) {
        Object v = data.get(key);
        return v instanceof SFSArray ? (SFSArray) v : null;
    }

    public SFSDataWrapper get(String key) {
        return data.containsKey(key) ? new SFSDataWrapper(data.get(key)) : null;
    }

    public boolean containsKey(String key) { return data.containsKey(key); }

    public Set<String> getKeys() { return data.keySet(); }

    public int size() { return data.size(); }

    public String toJson() { return toJsonTree().toString(); }

    public JsonObject toJsonTree() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> e : data.entrySet()) o.add(e.getKey(), toJsonValue(e.getValue()));
        return o;
    }

    @Override
    public String toString() { return toJson(); }

    static JsonElement toJsonValue(Object v) {
        if (v instanceof SFSObject) return ((SFSObject) v).toJsonTree();
        if (v instanceof SFSArray) return ((SFSArray) v).toJsonTree();
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return v == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(v.toString());
    }

    static Object fromJsonValue(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) return fromJson(e.getAsJsonObject());
        if (e.isJsonArray()) return SFSArray.fromJson(e.getAsJsonArray());
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            // A JSON number comes back as an Integer when it is whole and within int range, so 3.0
            // gives 3. Otherwise it comes back as a Double, so 2.5 and 5000000000 stay doubles,
            // and the type that was put in is not kept.
            return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
        }
        return p.getAsString();
    }

    public static SFSObject fromJson(JsonObject o) {
        SFSObject s = new SFSObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) s.data.put(e.getKey(), fromJsonValue(e.getValue()));
        return s;
    }
}
