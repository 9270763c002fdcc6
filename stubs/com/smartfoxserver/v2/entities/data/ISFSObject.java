// Stand-in for the SmartFox client library's ISFSObject (not served by any registry): a typed key/value map.
package com.smartfoxserver.v2.entities.data;

import java.util.Set;

public interface ISFSObject {
    void putUtfString(String key, String value);

    void putInt(String key, int value);

    void putBool(String key, boolean value);

    void putSFSObject(String key, ISFSObject value);

    void putSFSArray(String key, SFSArray value);

    String getUtfString(String key);

    Integer getInt(String key);

    Boolean getBool(String key);

    ISFSObject getSFSObject(String key);

    SFSArray getSFSArray(String key);

    SFSDataWrapper get(String key);

    boolean containsKey(String key);

    Set<String> getKeys();

    int size();

    String toJson();
}
