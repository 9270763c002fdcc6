// Stand-in for the SmartFox client library's LoginRequest (not served by any registry).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LoginRequest extends BaseRequest {
    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        super("login");
        message.putUtfString("user", userName);
        message.putUtfString("password", password);
        message.putUtfString("zone", zoneName);
        putParams(params);
    }
}
