/*
 * Registers the device's push token with the server and then may send device identifiers for
 * verification. registerDevice walks a chain of checks and returns a code. onPostExecute turns
 * that code into a toast in the emulator and missing-identifier cases. Outcomes of both device
 * checks are logged as custom analytics events when a guard call returns true.
 */
package pl.fenrira.core.sync;

import android.os.AsyncTask;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.IOException;

import logging.Logger2;
import pl.fenrira.core.App;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.sync.responses.ApiResponse;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.FragmentUtils;

public class RegisterGCMTask extends AsyncTask<String, Void, Integer> {

    @Override
    protected Integer doInBackground(String... params) {
        return registerDevice(params);
    }

    protected Integer registerDevice(String... params) {

        // 1 means registered, with verification either sent or not needed, and an IOException also
        // leaves this value. 2 means a missing or failed response, 3 an emulator, 4 no
        // identifiers, and 5 that the second device check matched.
        Integer returnCode = 1;

        try {

            // log start
            Logger2.debug("RegisterGCMTask -> GCM_ID %s", params[0]);

            // call server
            ApiResponse response = ApiClient.getInstance().getApi().registerDevice( params[0], "android" ).execute().body();

            if (response == null) {
                returnCode = 2; // no response body
            }
            else
            if( !response.isOk() ) {
                Logger2.error("RegisterGCMTask -> deviceRegister ERROR");
                returnCode = 2; // error during request
            }
            else {
                if( FragmentUtils.isEmulator() )
                {
                    if (io.fabric.sdk.android.c.j()) {
                        Answers.getInstance().logCustom(new CustomEvent("register")
                                .putCustomAttribute("Message", "Emulator"));
                    }

                    returnCode = 3; // emulator detected
                }
                else {
                    if( CommonUtils.g(App.getContext())) {
                        if (io.fabric.sdk.android.c.j()) {
                            Answers.getInstance().logCustom(new CustomEvent("register")
                                    .putCustomAttribute("Message", "Root"));
                        }
                        returnCode = 5; // rooted device detected
                    }
                    else {
                        // Verification is skipped when bit 0x100 of the current user's status is
                        // set. Otherwise the identifiers are sent if at least one of them is
                        // available.
                        boolean isOkLocated = (Session.getCurrentUser(App.getContext()).status & 0x100) != 0;
                        if (!isOkLocated) {
                            String uid = FragmentUtils.getDeviceUid(App.getContext());
                            String simCard = FragmentUtils.getSimSerial(App.getContext());
                            if (uid != null || simCard != null) {
                                // The code stays 1 whatever the verification reply says; only an
                                // IOException skips the rest and leaves code 1 as well.
                                ApiClient.getInstance().getApi().verifyDevice(params[0], uid, simCard).execute();
                            } else {
                                returnCode = 4; // neither uid nor sim card serial available
                            }
                        }
                    }
                }
            }

        } catch (IOException e) {
            Logger2.error("RegisterGCMTask -> ERROR %s", e.getMessage());
        }

        return returnCode;

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Codes 2 and 5 show nothing to the user; only 3 and 4 produce a toast.
        if (result == 3 ) {
            Toast.makeText(App.getContext(), "Weryfikacja na emulatorze jest niemożliwa", Toast.LENGTH_LONG).show();
        } else if (result == 4) {
            Toast.makeText(App.getContext(), "Weryfikacja bez UID jest niemożliwa", Toast.LENGTH_LONG).show();
        }

    }

}
