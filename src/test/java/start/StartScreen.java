/*
 * Follows the app's launch path under Robolectric and reports the screen it reaches. `launch`
 * builds MainActivity through `setup()` and runs the main looper's queued work. It then follows
 * each activity the shown activity started, skipping intents that have no component, and returns
 * the last activity it built. `print` walks the view tree depth first. `writePng` draws the same
 * root into a bitmap and saves it as a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import org.robolectric.Robolectric;
import pl.renlabex.app.ui.MainActivity;

/** Starts MainActivity as the launcher does and follows the activities it starts to the screen that stays. */
public final class StartScreen {
    private StartScreen() {}

    public static Activity launch() {
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main thread's queued tasks, so that an activity started from them is recorded
        // before `getNextStartedActivity` is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Makes at most five hops, so two activities that keep starting each other cannot loop
        // forever. After the fifth hop the screen reached is returned, even if it started another.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(shown).getNextStartedActivity();
            // A permission request (no component) is the system's dialog; the app's next screen follows it.
            while (next != null && next.getComponent() == null) next = shadowOf(shown).getNextStartedActivity();
            if (next == null) break;
            shown = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown views: each visible view with an id or a text, as "id: text". */
    public static void print(View view, PrintStream out) {
        // An invisible or gone view hides its whole subtree, so returning here also skips its
        // children.
        if (view.getVisibility() != View.VISIBLE) return;
        // `View.NO_ID` is -1, so a view without an id prints only when it is a `TextView` with
        // text.
        String id = view.getId() > 0 ? name(view) : "";
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.println(view.getClass().getSimpleName() + " " + id + (text != null ? ": " + text : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), out);
        }
    }

    private static String name(View view) {
        try {
            // `getResourceEntryName` throws `Resources.NotFoundException`, a `RuntimeException`,
            // for an id that is not a resource (for example one from `View.generateViewId()`). The
            // raw number is printed then.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    public static void writePng(View root, File file) throws IOException {
        // A root that was never laid out has width and height 0, and `createBitmap` rejects a zero
        // size, so 480x800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of `mkdirs` is ignored, so a directory that cannot be made surfaces as the
        // `FileOutputStream`'s `IOException`.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
