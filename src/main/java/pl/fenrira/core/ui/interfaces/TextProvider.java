/*
 * Serializable source of text produced on demand from a Context.
 */
package pl.fenrira.core.ui.interfaces;

import android.content.Context;

import java.io.Serializable;

public interface TextProvider extends Serializable {

  CharSequence getText(Context context);
}
