/*
 * An empty SocketAddress subclass with no host or port, used for the embedded channel's two
 * addresses.
 */
package channel;

import java.net.SocketAddress;

class FakeSocketAddress extends SocketAddress {
}
