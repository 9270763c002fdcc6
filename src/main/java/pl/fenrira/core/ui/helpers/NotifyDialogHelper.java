/*
 * Positions a NotifyDialog on screen from a vertical and a horizontal alignment, the display
 * metrics and optional Bundle overrides. It also keeps a shared pause flag in the default
 * SharedPreferences: pause and resume write the flag, then post a NotifyDialogEnabledEvent on the
 * EventBus2 singleton so listeners learn the new state, and isPaused reads it back.
 */
package pl.fenrira.core.ui.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;

import pl.fenrira.core.events.NotifyDialogEnabledEvent;
import pl.fenrira.core.ui.dialogs.NotifyDialog;
import pl.fenrira.core.utils.EventBus2;

public class NotifyDialogHelper {

    public static void placeDialog(NotifyDialog dialog, Activity activity, Vertical vertical, Horizontal horizontal, Bundle extras) {

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // The default height is 78 dp in pixels, so a density of 2.0 gives 156 px.
        int bubbleHeight = (int) (78f * metrics.density);
        int bubbleWidth = metrics.widthPixels / 2;
        int offsetX = 0;
        int offsetY = 0;
        int bubbleTopOffset = 0;
        
        // "offsetY" and "offsetX" are added to the aligned position rather than replacing it.
        // "forceWidth" and "forceHeight" replace the defaults, so forceHeight also shifts the
        // MIDDLE and BOTTOM placement.
        if (extras != null) {
        	bubbleTopOffset = extras.getInt("offsetY", 0);
        	offsetX = extras.getInt("offsetX", 0);
        	bubbleWidth = extras.getInt("forceWidth", bubbleWidth);
        	bubbleHeight = extras.getInt("forceHeight", bubbleHeight);
        }
        
        int bubbleTopAbs = 0;
        switch (vertical) {
            case TOP:
                bubbleTopAbs = 0;
                break;
            case MIDDLE:
                // This centres the bubble vertically; a 1920 px screen with a 156 px bubble gives
                // 960 - 78 = 882.
                bubbleTopAbs = (metrics.heightPixels / 2) - (bubbleHeight / 2);
                break;
            case BOTTOM:
                // This puts the bubble's bottom edge on the screen edge: 1920 - 156 = 1764.
                bubbleTopAbs = metrics.heightPixels - bubbleHeight;
                break;
        }
        offsetY = bubbleTopAbs + bubbleTopOffset;

        // horizontal position relative to the screen centre, before the extra offset
        int bubbleLeftAbs = 0;
        switch (horizontal) {
            case LEFT:
                // On a 1080 px screen this gives -540, mirroring the RIGHT case.
                bubbleLeftAbs = -(metrics.widthPixels / 2);
                break;
            case CENTER:
                // use default
                break;
            case RIGHT:
                bubbleLeftAbs = metrics.widthPixels / 2;
                break;
        }

        // The centre-relative base from the switch plus the caller's extra X offset.
        dialog.setOffsetX(bubbleLeftAbs + offsetX);
        dialog.setOffsetY(offsetY);
        dialog.setWidth(bubbleWidth);
    }

    public enum Vertical { TOP, MIDDLE, BOTTOM }
    public enum Horizontal { LEFT, CENTER, RIGHT }
    
    public static void pause(Context ctx) {
    	if (ctx == null) return;
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    	SharedPreferences.Editor e = pref.edit();
    	e.putBoolean("NotifyDialogHelper.PAUSE", true);
    	e.apply();
    	// The event is posted after the write is queued, so isPaused already reports true.
    	EventBus2.getInstance().post(new NotifyDialogEnabledEvent(false));
    }

    public static void resume(Context ctx) {
    	if (ctx == null) return;
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    	SharedPreferences.Editor e = pref.edit();
    	e.putBoolean("NotifyDialogHelper.PAUSE", false);
    	// commit writes synchronously before the event goes out.
    	e.commit();
    	EventBus2.getInstance().post(new NotifyDialogEnabledEvent(true));
    }
    
    public static boolean isPaused(Context ctx) {
    	// A null context reports not paused, matching the default of the stored flag.
    	if (ctx == null) return false;
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    	return pref.getBoolean("NotifyDialogHelper.PAUSE", false);
    }
}
