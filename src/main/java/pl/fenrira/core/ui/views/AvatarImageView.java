/*
 * An avatar frame inflated from a layout, with an image child, an optional gradient outline ring
 * and a selection overlay. Image setters pass through to the inner image view, and the bitmap,
 * drawable and resource setters swap in a placeholder when given nothing. Border colors, spacing
 * and weight all call applyStarColors, which shows the ring and pads the frame only when there are
 * at least two colors. XML attributes are read in init through the same public setters.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.resources.DrawableRes;
import app.resources.LayoutIds;
import pl.fenrira.core.R;
import app.resources.ResourceIds;


import compat.ContextCompatHelper;

import java.util.ArrayList;
import java.util.List;

public class AvatarImageView extends FrameLayout {
    /**
     * Maps the integer borderWeight XML attribute to the outline background drawable chosen in
     * setBorderWeight.
     */
    enum BorderWeight {
        Normal(0),
        Semi_Bold(1);

        private final int weight;

        BorderWeight(int value) {
            this.weight  = value;
        }

        /**
         * A linear search over the constants: 0 gives Normal, 1 gives Semi_Bold, and any other
         * value, such as 2, throws IllegalArgumentException.
         */
        static BorderWeight fromValue(int weight) {
            for(BorderWeight w : values()) {
                if(w.weight == weight) {
                    return w;
                }
            }
            throw new IllegalArgumentException("No weight for value = " + weight);
        }
    }

    private ViewGroup frame;
    private AppCompatImageView source;
    private View outlineView;
    private View selectedView;
    private int spaceBetween = 0;
    /**
     * Null or a single entry means no ring is drawn.
     */
    private int[] avatarStarColors = null;
    private Integer selectedTint = null;
    /**
     * When false, setSelected leaves the overlay visibility unchanged.
     */
    private boolean selectable = true;
    private Drawable placeholderDrawable = null;
    private BorderWeight borderWeight = BorderWeight.Normal;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewGroup rootView = (ViewGroup) inflate(context, LayoutIds.view_avatarimage, this);

        frame = rootView.findViewById(ResourceIds.frame);
        source = rootView.findViewById(ResourceIds.source);
        selectedView = rootView.findViewById(ResourceIds.overlay);
        outlineView = rootView.findViewById(ResourceIds.outline);

        // With no attributes, as from the one-argument constructor, every field keeps its initial
        // value and the outline keeps the layout's own background.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);

            String colors = typedArray.getString(R.styleable.AvatarImageView_avatarBorderColors);
            if(colors != null && !colors.isEmpty()) {
                // The attribute is one comma-separated string, e.g. "#ff0000, #00ff00", parsed by
                // the CharSequence overload.
                setAvatarStarColors(colors.split(","));
            }
            setSpaceBetween(typedArray.getDimensionPixelOffset(R.styleable.AvatarImageView_avatarSpaceBetween, 0));
            setSelectedTint(typedArray.getColor(R.styleable.AvatarImageView_selectedTint, 0));

            this.placeholderDrawable = typedArray.getDrawable(R.styleable.AvatarImageView_placeholder);
            if(placeholderDrawable != null) {
                setImageDrawable(DrawableCompat.wrap(placeholderDrawable));
            }
            this.selectable = typedArray.getBoolean(R.styleable.AvatarImageView_selectable, true);
            // The field starts as Normal, so a Normal attribute hits the early return in
            // setBorderWeight and the outline background is not replaced.
            setBorderWeight(BorderWeight.fromValue(typedArray.getInt(R.styleable.AvatarImageView_borderWeight, 0)));

            typedArray.recycle();
        }
    }

    private void applyStarColors() {
        // Fewer than two colors removes the frame padding and hides the ring.
        if(getAvatarStarColors() == null || getAvatarStarColors().length <= 1) {
            frame.setPadding(0,0,0,0);
            outlineView.setVisibility(GONE);
        } else {
            // Padding the frame by spaceBetween on every side leaves a gap of that many pixels
            // between the image and the ring behind it.
            frame.setPadding(spaceBetween, spaceBetween, spaceBetween, spaceBetween);
            outlineView.setVisibility(VISIBLE);

            // mutate() keeps the new colors on this drawable only, so other views that load the
            // same drawable resource keep their colors; any background that is not a
            // GradientDrawable keeps its own colors.
            if(outlineView.getBackground() instanceof GradientDrawable) {
                final GradientDrawable gradientDrawable = (GradientDrawable) getOutline().getBackground().mutate();
                gradientDrawable.setColors(getAvatarStarColors());
                outlineView.setBackground(gradientDrawable);
            }
        }
    }

    public boolean isPlaceholderShown() {
        // An identity test: true only while the inner image view holds the very placeholder
        // object.
        return placeholderDrawable != null && placeholderDrawable == getDrawable();
    }

    public int[] getAvatarStarColors() {
        return avatarStarColors;
    }

    public BorderWeight getBorderWeight() {
        return borderWeight;
    }

    public Drawable getDrawable() {
        return source != null ? source.getDrawable() : null;
    }

    public View getOutline() {
        return outlineView;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public View getSelected() {
        return selectedView;
    }

    public Integer getSelectedTint() {
        return selectedTint;
    }

    public AppCompatImageView getSource() {
        return source;
    }

    public int getSpaceBetween() {
        return spaceBetween;
    }

    public void setAvatarStarColors(int[] avatarStarColors) {
        this.avatarStarColors = avatarStarColors;
        applyStarColors();
    }

    /**
     * Every entry yields one color, so the ring keeps its count: "#ff0000", " bad" gives
     * 0xffff0000 and the transparent 0x00ffffff. Trimming allows spaces after commas.
     */
    public void setAvatarStarColors(CharSequence ... avatarStarColors) {
        final List<Integer> colors = new ArrayList<>(avatarStarColors.length);

        for(CharSequence color : avatarStarColors) {
            try {
                colors.add(Color.parseColor(color.toString().trim()));
            } catch(IllegalArgumentException e) {
                colors.add(0x00ffffff);
            }
        }
        setAvatarStarColors(kotlin.collections.ArraysKt.toIntArray(colors.toArray(new Integer[colors.size()])));
    }

    public void setBorderWeight(BorderWeight borderWeight) {
        // Returning early avoids reloading the same drawable and discarding the colors already
        // applied to it.
        if(this.borderWeight == borderWeight) {
            return;
        }
        this.borderWeight = borderWeight;

        if(borderWeight == BorderWeight.Normal) {
            outlineView.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.pw_item_avatar_star));
        } else {
            outlineView.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.pw_item_avatar_star_xl));
        }

        // A freshly loaded background has none of the current colors, so they are applied again.
        applyStarColors();
    }

    public void setImageAlpha(int alpha) {
        source.setImageAlpha(alpha);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap with a placeholder goes through setImageDrawable, which shows the
        // placeholder; a null bitmap without one is passed on as null.
        if(bitmap == null && placeholderDrawable != null) {
            setImageDrawable(placeholderDrawable);
        } else {
            source.setImageBitmap(bitmap);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if(drawable == null && placeholderDrawable != null) {
            source.setImageDrawable(placeholderDrawable);
        } else {
            source.setImageDrawable(drawable);
        }
    }

    public void setImageIcon(Icon icon) {
        source.setImageIcon(icon);
    }

    public void setImageLevel(int level) {
        source.setImageLevel(level);
    }

    public void setImageMatrix(Matrix matrix) {
        source.setImageMatrix(matrix);
    }

    /**
     * With a placeholder, the resource is loaded here so that a null result can fall back to the
     * placeholder. Without one, the inner view resolves the id itself.
     */
    public void setImageResource(int resId) {
        if(placeholderDrawable != null) {
            Drawable drawable = ContextCompatHelper.getDrawable(getContext(), resId);
            if (drawable != null) {
                setImageDrawable(drawable);
            } else {
                source.setImageDrawable(placeholderDrawable);
            }
        } else {
            source.setImageResource(resId);
        }
    }

    public void setImageState(int[] state, boolean merge) {
        source.setImageState(state, merge);
    }

    public void setImageTintList(ColorStateList tint) {
        source.setImageTintList(tint);
    }

    public void setImageTintMode(PorterDuff.Mode tintMode) {
        source.setImageTintMode(tintMode);
    }

    public void setImageURI(Uri uri) {
        source.setImageURI(uri);
    }

    public void setPlaceholderDrawable(Drawable placeholderDrawable) {
        // Must be read before the field changes, since isPlaceholderShown compares against the
        // current placeholder.
        final boolean isPlaceholderShown = isPlaceholderShown();

        this.placeholderDrawable = placeholderDrawable;
        // Clearing a placeholder that is on screen removes it from the image; a new non-null
        // placeholder does not replace one already shown.
        if(placeholderDrawable == null && isPlaceholderShown) {
            setImageDrawable(null); //to make view render NULL or other drawable
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The overlay shows while selected and is GONE otherwise, but only for selectable avatars.
        if(selectable && getSelected() != null) {
            getSelected().setVisibility(selected ? VISIBLE : GONE);
        }
    }

    public void setSelectedTint(Integer selectedTint) {
        this.selectedTint = selectedTint;
    }

    /**
     * Changes the ring gap at once, and only when the ring is shown, since applyStarColors pads
     * only then.
     */
    public void setSpaceBetween(int spaceBetween) {
        this.spaceBetween = spaceBetween;
        applyStarColors();
    }

    public void setSupportImageTintList(ColorStateList tint) {
        source.setSupportImageTintList(tint);
    }

    public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
        source.setSupportImageTintMode(tintMode);
    }
}
