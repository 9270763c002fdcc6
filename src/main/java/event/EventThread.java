/*
 * Runs tasks one at a time on a single background thread that exists only while tasks are pending.
 * post lazily creates a single-thread executor whose factory records its thread in eventThread;
 * runOnEventThread runs a task inline when already on that thread and posts it otherwise. A
 * counter guarded by the class lock tracks posted tasks. When the last one finishes, the executor
 * is shut down and both static references are cleared, so the next post starts a new thread.
 */
package event;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventThread extends Thread {
  private static final Logger log = Logger.getLogger(EventThread.class.getName());
  private static final ThreadFactory threadFactory = new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      eventThread = new EventThread(r);
      eventThread.setName("EventThread");
      eventThread.setDaemon(currentThread().isDaemon());
      return eventThread;
    }
  };
  private static EventThread eventThread;
  private static ExecutorService executor;
  /**
   * Counts tasks posted but not yet finished. For example, two posts make it 2, and the executor
   * is dropped only when it falls back to 0; a task posted from inside a running task keeps it
   * above 0.
   */
  private static int pendingCount = 0;

  private EventThread(Runnable r) {
    super(r);
  }

  public static void runOnEventThread(Runnable runnable) {
    if (isEventThread()) {
      runnable.run();
    } else {
      post(runnable);
    }
  }

  public static boolean isEventThread() {
    return Thread.currentThread() == eventThread;
  }

  public static void post(final Runnable task) {
    Executor executor;
    synchronized (EventThread.class) {
      pendingCount++;
      if (EventThread.executor == null) {
        EventThread.executor = Executors.newSingleThreadExecutor(threadFactory);
      }
      executor = EventThread.executor;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } catch (Throwable t) {
          log.log(Level.SEVERE, "Task threw exception", t);
          throw t;
        } finally {
          // The executor is shut down once no posted task is pending.
          synchronized (EventThread.class) {
            pendingCount--;
            if (pendingCount == 0) {
              EventThread.executor.shutdown();
              EventThread.executor = null;
              eventThread = null;
            }
          }
        }
      }
    });
  }
}
