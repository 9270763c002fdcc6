/*
 * Passes deleteByDatetime a cutoff timestamp taken relative to the current time.
 */
package app.database.dao;

public abstract class ViewsCleanupBase implements MessageStore {
   public final void deleteOlderThanTwoDays() {
      // 48 hours in milliseconds
      deleteByDatetime(System.currentTimeMillis() - 172800000);
   }
}
