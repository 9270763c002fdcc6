/*
 * Abstract data-binding base for a cam message row. A subclass constructor passes in the two
 * barriers, avatar, icon, progress bar, title and subtitle views, which become public final
 * fields. The message model and its handler are kept as protected fields for the subclass's
 * binding code to read. The superclass constructor runs first, so every view field is assigned
 * only after the base binding is set up.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import handlers.CamMessageHandler;
import pl.fenrira.core.models.UICamMessage;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class CamMessageBinding extends ViewDataBinding {

    public final Barrier barrierStart;

    public final Barrier barrierEnd;

    public final AvatarImageView avatar;

    public final AppCompatImageView icon;

    public final ProgressBar progress;

    public final AppCompatTextView title;

    public final AppCompatTextView subtitle;

    /**
     * Protected and without setters here, so assigning this field and its companion handler below,
     * and redrawing the views, is left to subclasses.
     */
    protected UICamMessage message;

    protected CamMessageHandler viewModel;

    protected CamMessageBinding(Object bindingComponent, View root, int localFieldCount
            , Barrier barrierStart
            , Barrier barrierEnd
            , AvatarImageView avatar
            , AppCompatImageView icon
            , ProgressBar progress
            , AppCompatTextView title
            , AppCompatTextView subtitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.barrierStart = barrierStart;
        this.barrierEnd = barrierEnd;
        this.avatar = avatar;
        this.icon = icon;
        this.progress = progress;
        this.title = title;
        this.subtitle = subtitle;
    }
}
