package app.media;

import android.view.View;

/**
 * Title provider for object.
 */
public interface Titled {

    /**
     * Title shown for this object.
     */
    String getTitle();

    /**
     * View associated with the title.
     */
    View getView();

}
