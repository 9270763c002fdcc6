// Stand-in for the SmartFox client library's request base (not served by any registry): a request is one JSON line
// {"r": <kind>, ...} sent to the chat server.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public abstract class BaseRequest {
    protected final SFSObject message = new SFSObject();

    protected BaseRequest(String kind) {
        message.putUtfString("r", kind);
    }

    protected void putParams(ISFSObject params) {
        message.putSFSObject("params", params == null ? new SFSObject() : params);
    }

    public SFSObject getMessage() {
        return message;
    }
}
