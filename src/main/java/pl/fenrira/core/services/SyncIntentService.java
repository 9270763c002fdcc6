/*
 * Runs each incoming intent on the IntentService worker thread, one at a time. It creates the
 * class named in the SYNC_FEATURE extra through its no-argument constructor, then runs it as a
 * SyncFeature or a SyncTask with the intent's extras and this service.
 */
package pl.fenrira.core.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import logging.Logger2;

import pl.fenrira.core.features.SyncTask;
import pl.fenrira.core.features.SyncFeature;

@SuppressLint("Registered")
public class SyncIntentService extends IntentService {

    public SyncIntentService() {
        super("SyncIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // An intent without extras is ignored.
            if (bundle == null) return;

            String featureName = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");

            try {
                // A missing or unknown class name, or a class without an accessible no-argument
                // constructor, throws an exception that the catch below logs.
                Object feature = Class.forName(featureName).newInstance();

                // SyncFeature is checked first, so an object implementing both runs as a
                // SyncFeature.
                if (feature instanceof SyncFeature) {
                    ((SyncFeature) feature).execute(bundle, this);
                } else if (feature instanceof SyncTask) {
                    ((SyncTask) feature).execute(bundle, this);
                } else {
                    Logger2.e("SyncIntentService: unknown type of feature %s", featureName);
                }

            } catch (Exception e) {
                Logger2.e("SyncIntentService: feature %s error: %s", featureName, e.getMessage());
            }
        }
    }
}
