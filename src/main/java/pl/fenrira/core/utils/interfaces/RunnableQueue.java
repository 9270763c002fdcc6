/*
 * Contract for handing a Runnable task to an implementation through post.
 */
package pl.fenrira.core.utils.interfaces;

public interface RunnableQueue {
    public void post(Runnable task);
}
