/*
 * Contract that hands an ErrorListener, which receives a tag and Throwable, to requestImage.
 */
package pl.fenrira.core.sync;

public interface ErrorReporter {

    void requestImage(ErrorListener listener) ;

    public interface ErrorListener {
        void onError(String tag, Throwable error);
    }
}
