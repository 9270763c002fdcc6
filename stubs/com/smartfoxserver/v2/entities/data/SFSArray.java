// Stand-in for the SmartFox client library's SFSArray (not served by any registry): an ordered list of typed values.
package com.smartfoxserver.v2.entities.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike SmartFox's SFSArray, this stub implements no ISFSArray and holds plain Java values, which
 * it turns into Gson JSON rather than SmartFox's binary form.
 */
public class SFSArray {
    private final List<Object> data = new ArrayList<>();

    public static SFSArray newInstance() {
        return new SFSArray();
    }

    public void addSFSObject(ISFSObject value) { data.add(value); }

    public void addUtfString(String value) { data.add(value); }

    public void addInt(int value) { data.add(value); }

    public ISFSObject getSFSObject(int index) {
        Object v = data.get(index);
        return v instanceof ISFSObject ? (ISFSObject) v : null;
    }

    public SFSDataWrapper get(int index) { return new SFSDataWrapper(data.get(index)); }

    public int size() { return data.size(); }

    public JsonArray toJsonTree() {
        JsonArray a = new JsonArray();
        for (Object v : data) a.add(SFSObject.toJsonValue(v));
        return a;
    }

    public String toJson() { return toJsonTree().toString(); }

    static SFSArray fromJson(JsonArray a) {
        SFSArray s = new SFSArray();
        for (JsonElement e : a) s.data.add(SFSObject.fromJsonValue(e));
        return s;
    }
}
