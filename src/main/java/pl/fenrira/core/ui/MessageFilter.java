/*
 * Declares two predicates that decide whether a message is hidden or shown.
 */
package pl.fenrira.core.ui;

import pl.fenrira.core.models.MessageData;

public interface MessageFilter {
    boolean shouldHide(MessageData data);
    boolean shouldShow(MessageData data);
}
