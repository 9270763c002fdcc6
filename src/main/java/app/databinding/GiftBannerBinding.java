/*
 * Abstract data-binding base for a gift banner: a subclass constructor supplies the image, icon,
 * button, Flow helper and title views. The banner model and click callback are kept as protected
 * fields. Subclasses must implement setListener, so changing the callback can also schedule a
 * rebind, while getListener only reads the field.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import pl.fenrira.core.models.Banner;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class GiftBannerBinding extends ViewDataBinding {

    public final ShapeableImageView image;

    public final AppCompatImageView icon;

    public final AppCompatButton button;

    public final Flow flow;

    public final AppCompatTextView title;

    protected ObjectCallback listener;

    protected Banner.GiveGift giveGift;

    protected GiftBannerBinding(Object bindingComponent, View root, int localFieldCount
            , ShapeableImageView image
            , AppCompatImageView icon
            , AppCompatButton button
            , Flow flow
            , AppCompatTextView title
    ) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.icon = icon;
        this.button = button;
        this.flow = flow;
        this.title = title;
    }

    /**
     * Abstract because storing the callback alone would not redraw anything, so each
     * implementation is expected to record the change for its own bind pass.
     */
    public abstract void setListener(ObjectCallback listener);

    public ObjectCallback getListener() { return listener; }
}
