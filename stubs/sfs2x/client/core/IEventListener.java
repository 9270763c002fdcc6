// Stand-in for the SmartFox client library's IEventListener (not served by any registry).
package sfs2x.client.core;

public interface IEventListener {
    void dispatch(BaseEvent event);
}
