/*
 * A single-method callback contract that receives a View to bind.
 */
package pl.fenrira.core.utils;

import android.view.View;

public interface ViewBinder {

    void bind(View view);
}
