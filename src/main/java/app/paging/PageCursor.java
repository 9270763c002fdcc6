package app.paging;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import kotlin.coroutines.Continuation;

/**
 * Bidirectional pager; load methods are suspending and may return the coroutine-suspended marker.
 */
public interface PageCursor
{
	Flow getData();
	StateFlow getCurrentState();

	boolean hasNext();
	boolean hasPrevious();

	Object loadNext(Continuation completion);
	Object loadPrevious(Continuation completion);

	Object loadPageAfter(String pageId, Continuation continuation);
	Object loadPageBefore(String pageId, Continuation continuation);
}
