package pl.fenrira.core.ui.views;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import pl.fenrira.core.R;

/**
 * Base of a screen that plays a live stream (the cams room): the stream player found in its
 * layout (R.id.player_view) is stopped and prepared again on request, picture-in-picture is
 * offered where the device has it and the user allows it, the main screen is where the stream
 * hands the user on, and a network that comes back after a loss calls {@link #onConnected()}.
 */
public abstract class AbstractStreamActivity extends AppCompatActivity {

    /** Whether the room is a special one (its title carries a promo). */
    protected boolean isSpecial;

    private ConnectivityManager connectivityManager;
    private boolean networkLost;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            if (networkLost) {
                networkLost = false;
                runOnUiThread(AbstractStreamActivity.this::onConnected);
            }
        }

        @Override
        public void onLost(Network network) {
            networkLost = true;
        }
    };

    /** The network came back after a loss while the screen was started. */
    protected void onConnected() {
    }

    /** Whether the device has a network that reaches the internet. */
    protected boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager != null ? manager.getActiveNetwork() : null;
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    @Override
    protected void onStart() {
        super.onStart();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkLost = !isConnected();
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager = null;
        }
    }

    /** The player that the layout's stream view shows, if any. */
    private Player streamPlayer() {
        PlayerView view = findViewById(R.id.player_view);
        return view != null ? view.getPlayer() : null;
    }

    /** Stops the stream player; its media stays, ready to be prepared again. */
    protected void resetPlayer() {
        Player player = streamPlayer();
        if (player != null) {
            player.stop();
        }
    }

    /** Prepares the stream player again with its media, which opens the stream anew. */
    protected void preparePlayer() {
        Player player = streamPlayer();
        if (player != null && player.getMediaItemCount() > 0) {
            player.prepare();
        }
    }

    public boolean hasPipFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /** Whether the user lets this app use picture-in-picture (its app-op). */
    public boolean isPipPermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** The app's main screen (its launcher activity), where the stream hands the user on. */
    protected Intent createMainIntent() {
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }

    /** The main screen to return to when the stream ends or opens something there. */
    protected Intent getSyncIntent() {
        return createMainIntent();
    }
}
