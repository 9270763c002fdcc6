/*
 * Saves the profile appearance on the server on a background thread and reports the outcome only
 * through the event bus, never through the task result. doInBackground delegates to
 * saveAppearance, which reads two colours and a composition value from the first Bundle and sends
 * them with fixed repeat and position values. It then posts either a success event or a fail event
 * that carries the server's error text.
 */
package pl.fenrira.core.sync;

import pl.fenrira.core.utils.EventBus2;

import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;

import logging.Logger2;
import pl.fenrira.core.events.profil.AppearanceFailEvent;
import pl.fenrira.core.events.profil.AppearanceSuccessEvent;
import pl.fenrira.core.sync.responses.ApiResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus;

public class AppearanceTask extends AsyncTask<Bundle, Void, Void> {



    @Override
    protected Void doInBackground(Bundle... params) {
        return saveAppearance(params);
    }

    protected Void saveAppearance(Bundle... params) {

        // Starts true, so only an empty body, a not-OK response or a network error switches the
        // outcome to the fail event.
        Boolean isOk = true;
        String infoString = "";
        try {
            // Only the first Bundle is read; any extra Bundles are ignored.
            Bundle bundle = params[0];

            // call server
            ApiResponse response = ApiClient2.getInstance().getApi().saveAppearance(
                    bundle.getString("bgcolor"),
                    bundle.getString("boxbgcolor"),
                    "repeat",
                    "top left",
                    bundle.getString("composition")
                    ).execute().body();

            if (response == null) {
                isOk = false;
            }
            if (response != null && !response.isOk()) {
                isOk = false;
                // infoString stays empty when the body is null or the call throws, so the fail
                // event then carries an empty message.
                infoString = response.getErrorInfo();
            }

        } catch (IOException e) {

            isOk = false;
            Logger2.error("AppearanceTask -> ERROR %s", e.getMessage());
        }

        // The event is posted from the worker thread, because this runs inside doInBackground.
        if( isOk ) {
           EventBus2.getInstance().post(new AppearanceSuccessEvent());
        }
        else {
           EventBus2.getInstance().post( new AppearanceFailEvent(infoString) );
        }
        return null;
    }


}
