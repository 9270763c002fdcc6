package pl.fenrira.core.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import pl.fenrira.core.utils.ApiClient;

/**
 * Requests of the phone verification screens. fetch asks the server to send the verification
 * code again and hands (context, result) back on the main thread, or the failure.
 */
public class RegistrationService {

    /** The server's answer to a verification request. */
    public static final class Result {
        private final JSONObject data;

        Result(JSONObject data) {
            this.data = data;
        }

        public JSONObject getData() {
            return data;
        }
    }

    private final Context context;
    private Thread worker;

    public RegistrationService(Context context) {
        this.context = context;
    }

    public void fetch(Function2<Context, Result, Unit> onResult, Function1<Throwable, Unit> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        worker = new Thread(() -> {
            JSONObject response = ApiClient.verifyPhone(null, null, null);
            if (Thread.currentThread().isInterrupted()) return;
            if (ApiClient.isResponseOk(response)) {
                main.post(() -> onResult.invoke(context, new Result(response)));
            } else {
                String info = response == null ? null : response.optString("info", null);
                main.post(() -> onError.invoke(new IllegalStateException(info != null ? info : "Verification request failed")));
            }
        });
        worker.start();
    }

    /** Drops the answer of a request still running. */
    public void cancel() {
        if (worker != null) worker.interrupt();
    }
}
