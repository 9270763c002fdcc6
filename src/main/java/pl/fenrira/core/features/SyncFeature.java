package pl.fenrira.core.features;

import android.content.Context;
import android.os.Bundle;

/**
 * A sync job that SyncIntentService creates by class name and runs with the intent's extras.
 */
public interface SyncFeature {
    void execute(Bundle bundle, Context context);
}
