package app.paging;

import streams.Flow2;
import streams.StateFlow;

import coroutines.Continuation;

/**
 * Bidirectional pager; load methods are suspending and may return the coroutine-suspended marker.
 */
public interface PageCursor
{
	Flow2 getData();
	StateFlow getCurrentState();

	boolean hasNext();
	boolean hasPrevious();

	Object loadNext(Continuation completion);
	Object loadPrevious(Continuation completion);

	Object loadPageAfter(String pageId, Continuation continuation);
	Object loadPageBefore(String pageId, Continuation continuation);
}
