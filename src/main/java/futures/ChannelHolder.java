/*
 * Extends ChannelSource with an accessor that returns the associated Channel.
 */
package futures;

public interface ChannelHolder extends ChannelSource {

	Channel getChannel();
}
