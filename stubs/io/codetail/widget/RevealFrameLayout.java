// Stand-in for the CircularReveal library (not served by any registry): a plain FrameLayout that
// holds the view to reveal; the reveal itself runs on ViewAnimationUtils.createCircularReveal.
package io.codetail.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        super(context);
    }
}
