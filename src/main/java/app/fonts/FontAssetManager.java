/*
 * Resolves Lottie Font entries to Android typefaces in two cached steps. getTypeface first checks
 * styledCache, keyed by family and style; otherwise loadTypeface finds a base typeface per family,
 * from the Font itself or from the app's assets, and applyStyle derives the bold or italic
 * variant, which is stored in styledCache. Assets come from the context of the view passed in as
 * the drawable callback.
 */
package app.fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public class FontAssetManager {
    private final AssetManager assets;
    private final MutablePair<String> cacheKey = new MutablePair<>();
    private final Map styledCache = new HashMap();
    private final Map typefaceCache = new HashMap();
    /**
     * Appended to the family name to build the asset path, so family Roboto with this default
     * loads fonts/Roboto.ttf.
     */
    private String fontExtension = ".ttf";

    public FontAssetManager(Drawable.Callback callback, FontAssetDelegate delegate) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
        } else {
            this.assets = ((View) callback).getContext().getAssets();
        }
    }

    private Typeface loadTypeface(Font font) {
        String familyName = font.getFamily();
        Typeface typeface = (Typeface) this.typefaceCache.get(familyName);
        if (typeface != null) {
            return typeface;
        }
        String style = font.getStyle();
        String variation = font.getName();
        // A typeface the Font already carries is returned as is and is not put into typefaceCache.
        if (font.getTypeface() != null) {
            return font.getTypeface();
        }
        Typeface typefaceCreateFromAsset = Typeface.createFromAsset(this.assets, "fonts/" + familyName + this.fontExtension);
        this.typefaceCache.put(familyName, typefaceCreateFromAsset);
        return typefaceCreateFromAsset;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        boolean contains = style.contains("Italic");
        boolean contains2 = style.contains("Bold");
        // Values follow the Typeface constants: a style such as Bold Italic contains both words
        // and yields 3 (BOLD_ITALIC), Italic alone gives 2, Bold alone gives 1, and anything else
        // gives 0 (NORMAL).
        int typefaceStyle = 0;
        if (contains && contains2) {
            typefaceStyle = 3;
        } else if (contains) {
            typefaceStyle = 2;
        } else if (contains2) {
            typefaceStyle = 1;
        }
        return typeface.getStyle() == typefaceStyle ? typeface : Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(Font fontAsset) {
        this.cacheKey.set(fontAsset.getFamily(), fontAsset.getStyle());
        Typeface typeface = (Typeface) this.styledCache.get(this.cacheKey);
        if (typeface != null) {
            return typeface;
        }
        Typeface typefaceApplyStyle = applyStyle(loadTypeface(fontAsset), fontAsset.getStyle());
        this.styledCache.put(this.cacheKey, typefaceApplyStyle);
        return typefaceApplyStyle;
    }

    public void setDelegate(FontAssetDelegate assetDelegate) {
    }

    /**
     * Only affects families not yet in typefaceCache; families loaded earlier keep the file they
     * were created from.
     */
    public void setFontExtension(String extension) {
        this.fontExtension = extension;
    }
}
