/*
 * Callback interface with one method that receives a MultiProfileFragment instance.
 */
package app.profile;

import pl.fenrira.core.ui.fragments.MultiProfileFragment;

public interface MultiProfileCallback {
    void onMultiProfileSelected(MultiProfileFragment multiProfileFragment);
}
