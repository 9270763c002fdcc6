/*
 * Describes a loadable search source: request() starts loading, isLoading reports progress,
 * completion listeners are added, and a result listener receives result lists and answers whether
 * single results are blocked or allowed.
 */
package pl.fenrira.core.utils;

import java.util.List;

public interface SearchController {

    void addCompletionListener(CompletionListener listener);

    void request();

    void setResultListener(ResultListener listener);

    boolean isLoading();

    interface CompletionListener {
        void onComplete();
    }

    interface ResultListener {
        void onResults(List<String> results, boolean forLike);
        boolean isBlocked(String result);
        boolean isAllowed(String result);
    }
}
