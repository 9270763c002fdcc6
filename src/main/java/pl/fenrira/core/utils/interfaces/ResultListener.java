/*
 * Callback that receives a request code together with its payload data as a string.
 */
package pl.fenrira.core.utils.interfaces;

public interface ResultListener {
    public void onResult(int requestCode, String payloadData);
}
