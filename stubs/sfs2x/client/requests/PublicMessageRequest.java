// Stand-in for the SmartFox client library's PublicMessageRequest (not served by any registry): a message to everyone
// in a room.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.Room;

public class PublicMessageRequest extends BaseRequest {
    public PublicMessageRequest(String message, ISFSObject params, Room targetRoom) {
        super("pub");
        this.message.putUtfString("message", message);
        if (targetRoom != null) this.message.putUtfString("room", targetRoom.getName());
        putParams(params);
    }
}
