// Stand-in for the SmartFox client library's PingPongRequest (not served by any registry): a keep-alive.
package sfs2x.client.requests;

public class PingPongRequest extends BaseRequest {
    public PingPongRequest() {
        super("ping");
    }
}
