/*
 * Abstract data binding base for a row with a Flow helper, an image, and title and subtitle texts,
 * bound to a MenuItem2 held in detailModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.menu2.MenuItem2;

public abstract class FlowItemBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final Flow flow;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView subtitleView;
    // variables
    protected MenuItem2 detailModel;

    /**
     * Only stores the four views; detailModel has no setter or getter here, so only subclasses or
     * code in this package can reach it.
     */
    protected FlowItemBinding2(Object bindingComponent, View root, int localFieldCount, Flow flow, AppCompatImageView imageView, AppCompatTextView titleView, AppCompatTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.flow = flow;
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
