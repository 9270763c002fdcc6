/*
 * Abstract HandlerFragment that only forwards its resource id to the superclass.
 */
package app.profile;

import pl.fenrira.core.utils.interfaces.HandlerFragment;

public abstract class BaseWidget extends HandlerFragment {
    public BaseWidget (int resource) {
        super(resource);
    }
}
