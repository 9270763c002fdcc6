package pl.fenrira.core.ui.views;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import pl.fenrira.core.R;
import pl.fenrira.core.utils.interfaces.ConnectivityObserver;

/**
 * Base of a screen that plays a live stream (the cams room): the stream player found in its
 * layout (R.id.player_view) is stopped and prepared again on request, picture-in-picture is
 * offered where the device has it and the user allows it, the main screen is where the stream
 * hands the user on, and a network that comes back after a loss calls {@link #onConnected()}.
 */
public abstract class AbstractStreamActivity extends AppCompatActivity {

    /** Whether the room is a special one (its title carries a promo). */
    protected boolean isSpecial;

    private final ConnectivityObserver.ConnectivityListener connectivityListener = isConnected -> {
        if (isConnected) {
            runOnUiThread(this::onConnected);
        }
    };

    /** The network came back after a loss while the screen was started. */
    protected void onConnected() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConnectivityObserver.INSTANCE.register(this, connectivityListener, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectivityObserver.INSTANCE.unregister(this, connectivityListener);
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
