/*
 * Gates per-feature sync requests with two time-based locks and relays accepted ones through a
 * local broadcast to a shared SyncTrigger. startSync drops a request whose key was marked started
 * within the last 30 seconds or, unless the bundle's "force" flag is true, within the last 5
 * minutes; otherwise it broadcasts the feature and bundle. onReceive gets that broadcast and calls
 * triggerSync on a lazily created SyncTrigger. Lock entries are static maps from feature key to
 * epoch seconds, set only by markStarted and dropped lazily once expired. startSync sets no locks
 * itself.
 */
package pl.fenrira.core.features;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import logging.Logger2;

import app.retry.SyncTrigger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@Deprecated
public class SyncLocalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Feature key to the second it was marked started; an entry older than 30 seconds counts as
     * not running.
     */
    private static volatile Map runningLocks = new HashMap();
    /**
     * Feature key to the second of its last start; blocks non-forced requests for 5 minutes.
     */
    private static volatile Map autoLocks = new HashMap();
    /**
     * Entries are single-use flags: markLastRun sets one, consumeLastRun reports and removes it.
     */
    private static final Map lastRuns = new HashMap();

    private static SyncTrigger syncManager;

    public static boolean isAutoLocked(String key) {
        if (autoLocks != null) {
            if (autoLocks.containsKey(key) && autoLocks.get(key) != null) {
                try
                {
                    // Example: marked at second 1000; at 1299 the check 1000 <= 999 fails, so it
                    // is still locked; at 1300 1000 <= 1000 holds, so the entry is removed and the
                    // lock lifted.
                    int postThreadTS = (Integer) autoLocks.get(key);
                    // less 5min
                    if (postThreadTS <= nowSeconds() - 5 * /*min*/ 60) {
                        autoLocks.remove(key);
                        // lock canceled by times
                        return false;
                    }
                    return true; // IS AUTO LOCKED
                }
                catch (NullPointerException e) {
                    Logger2.d("check auto lock for %s isLock = FALSE", key);
                }
            }
        }
        return false;
    }

    public static boolean consumeLastRun(final String key) {
        // The stored timestamp is ignored; only whether a mark exists matters, and a second call
        // returns false until marked again.
        if (lastRuns.containsKey(key) && lastRuns.get(key) != null) {
            lastRuns.remove(key);
            return true;
        }
        return false;
    }

    private static int nowSeconds() {
        // Current Unix time in whole seconds, the unit stored in every lock map.
        return Integer.parseInt(new Long(System.currentTimeMillis() / 1000).toString());
    }

    public static boolean isRunning(String key)  {
        if (runningLocks != null) {
            if (runningLocks.containsKey(key) && runningLocks.get(key) != null) {
                try
                {
                    // Example: marked at 1000, now 1029 gives 1000 <= 999 false, so still running;
                    // at 1030 the lock is cleared and false returned.
                    int postThreadTS = (Integer) runningLocks.get(key);
                    // less 0.5min
                    if (postThreadTS <= nowSeconds() - 60/2) {
                        SyncLocalBroadcastReceiver.clearRunningLock(key);
                        // lock canceled by times
                        return false;
                    }
                    // RUNNING
                    return true;
                }
                catch (NullPointerException e) {
                    Logger2.d("featuresLocks %s isRunning: FALSE", key);
                }
            }
        }
        return false;
    }

    /**
     * Synchronized so concurrent receivers share one SyncTrigger; it stays until
     * releaseSyncManager drops it.
     */
    private static synchronized SyncTrigger getSyncManager(Context context) {
        if (syncManager == null) {
            syncManager = new SyncTrigger(context);
        }
        return syncManager;
    }

    public static void clearAutoLocks() {
        // Swaps in a fresh map instead of clearing, so code still holding the old map keeps its
        // entries; the volatile field lets other threads see the new one.
        autoLocks = new HashMap();
    }

    public static void markLastRun(String key) {
        lastRuns.put(key, nowSeconds());
    }

    public static void startSync(Context context, String feature, Bundle bundle) {
        boolean isRunning = SyncLocalBroadcastReceiver.isRunning(feature);
        boolean isAutoLocked = false;
        // "force" bypasses only the 5-minute auto lock; a running feature is always rejected.
        if ((bundle == null || !bundle.getBoolean("force")) && SyncLocalBroadcastReceiver.isAutoLocked(feature)) {
            isAutoLocked = true;
        }
        // Only the part after the last dot is logged, e.g. "a.b.Votes" logs "Votes".
        String[] tmp = feature.split("\\.");
        Logger2.d("SYNC %s %s", tmp[tmp.length - 1], (isRunning) ? "ABORTED (is running)" : ((isAutoLocked) ? "ABORTED (was last runned)" : "start..."));
        if (isRunning) {
            // sync is running yet
            return;
        }
        // sync locked by last run less Nmin
        if (isAutoLocked) {
            return;
        }

        Intent intent = new Intent("pl.renlabex.app.SYNC_ACTION");
        if (bundle != null) {
            // Bundle extras go first so the feature extra below overrides any same-named key in
            // the bundle.
            intent.putExtras(bundle);
        }
        intent.putExtra("pl.renlabex.app.SYNC_FEATURE", feature);
        // Local broadcast stays inside this app's process; onReceive of a registered instance
        // picks it up.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Clears locks only when a manager exists. The static reference is cleared after close().
     */
    public static void releaseSyncManager() {
        if (syncManager != null) {
            SyncLocalBroadcastReceiver.clearAutoLocks();
            SyncLocalBroadcastReceiver.clearRunningLocks();
            syncManager.close();
            syncManager = null;
        }
    }

    /**
     * Both maps get the same second, so the running lock ends after 30 seconds and the auto lock
     * after 5 minutes from this call.
     */
    public static void markStarted(String key) {
        runningLocks.put(key, nowSeconds()); // mark running
        autoLocks.put(key, nowSeconds()); // mark last run
    }

    public static void clearRunningLock(String key) {
        if (runningLocks != null) {
            runningLocks.remove(key);
        }
    }

    public static void clearRunningLocks() {
        runningLocks = new HashMap();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String feature = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
        final Bundle bundle = intent.getExtras();
        // The feature extra is itself in the extras, so when it is present the bundle passed to
        // triggerSync also holds it and any "force" flag.
        if (feature != null && bundle != null) {
            SyncTrigger syncManager = getSyncManager(context);
            syncManager.triggerSync(feature, bundle);
        }
    }

}
