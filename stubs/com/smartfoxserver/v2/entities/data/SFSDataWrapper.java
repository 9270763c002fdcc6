// Stand-in for the SmartFox client library's data wrapper (not served by any registry): one value of an SFSObject/SFSArray.
package com.smartfoxserver.v2.entities.data;

public class SFSDataWrapper {
    private final Object object;

    public SFSDataWrapper(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
