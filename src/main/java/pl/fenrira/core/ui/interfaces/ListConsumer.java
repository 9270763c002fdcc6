/*
 * An ObjectConsumer that can also take a whole list of items.
 */
package pl.fenrira.core.ui.interfaces;

import java.util.List;

public interface ListConsumer extends ObjectConsumer {

	public void setItems(List<?> list);
}
