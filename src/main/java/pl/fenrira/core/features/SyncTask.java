package pl.fenrira.core.features;

import android.content.Context;
import android.os.Bundle;

/**
 * A one-off task that SyncIntentService creates by class name and runs with the intent's extras.
 */
public interface SyncTask {
    void execute(Bundle bundle, Context context);
}
