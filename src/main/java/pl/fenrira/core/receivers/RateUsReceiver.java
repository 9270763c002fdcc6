/*
 * Turns any broadcast it receives into a RateUsEvent posted on the shared EventBus2 instance,
 * without reading the intent.
 */
package pl.fenrira.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.fenrira.core.events.RateUsEvent;
import pl.fenrira.core.utils.EventBus2;

public class RateUsReceiver extends BroadcastReceiver {
    public RateUsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus2.getInstance().post(new RateUsEvent());
    }
}
