package eventbus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus: an otto Bus usable from any thread, whose post hands each event to
 * dispatch, the step subclasses may move to another thread.
 */
public class EventDispatcher extends Bus {

    public EventDispatcher() {
        super(ThreadEnforcer.ANY);
    }

    @Override
    public void post(Object event) {
        dispatch(event);
    }

    public void dispatch(Object event) {
        super.post(event);
    }
}
