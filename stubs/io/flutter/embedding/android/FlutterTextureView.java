// Stand-in for the Flutter embedding (not served by any registry): the texture surface a FlutterView
// draws into; no engine draws here, so it stays empty.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

public class FlutterTextureView extends TextureView {
    public FlutterTextureView(Context context) {
        super(context);
    }
}
