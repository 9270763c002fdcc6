/*
 * Gives read and write access to one int index held by the implementer.
 */
package pl.fenrira.core.ui.interfaces;

public interface IndexHolder {

    public int getIndex();
    public void setIndex(int position);
}
