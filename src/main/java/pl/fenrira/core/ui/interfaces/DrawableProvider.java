/*
 * Serializable factory that builds a Drawable from a Context supplied when used.
 */
package pl.fenrira.core.ui.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public interface DrawableProvider extends Serializable {

  Drawable provideDrawable(Context context);
}
