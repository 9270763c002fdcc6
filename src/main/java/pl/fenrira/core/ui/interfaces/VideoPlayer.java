/*
 * Disposable player contract: prepare with a data object, show its View, grab the current frame as
 * a Bitmap, and stop. Prepared, progress and error events go to the one listener set through
 * setListener.
 */
package pl.fenrira.core.ui.interfaces;

import android.graphics.Bitmap;
import android.view.View;

import pl.fenrira.core.utils.interfaces.Disposable2;

public interface VideoPlayer extends Disposable2 {

  void prepare(Object data);

  Bitmap getCurrentFrame();

  View getView();

  void setListener(PlayerListener listener);

  void stop();

  public interface PlayerListener {

    void onPrepared();

    void onProgress(int current);

    void onError(Throwable error);
  }
}
