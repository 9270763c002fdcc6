// Stand-in for the SmartFox client library's ExtensionRequest (not served by any registry): a command for the zone's
// server extension.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class ExtensionRequest extends BaseRequest {
    public ExtensionRequest(String extCmd, ISFSObject params) {
        super("ext");
        message.putUtfString("cmd", extCmd);
        putParams(params);
    }
}
