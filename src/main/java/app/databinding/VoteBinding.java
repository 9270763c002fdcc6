/*
 * Abstract binding base that exposes a vote image and its AspectRatioBox, and holds a
 * PhotoViewModel, a UserActions and a UserVoteData for subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.UserActions;
import pl.fenrira.core.models.UserVoteData;
import pl.fenrira.core.ui.views.AspectRatioBox;
import presenters.PhotoViewModel;

abstract public class VoteBinding extends ViewDataBinding {

    public final AppCompatImageView voteImage;
    public final AspectRatioBox voteAspectBox;


    protected PhotoViewModel voteViewModel;
    protected UserActions voteHandler;
    protected UserVoteData userVoteData;

    protected VoteBinding(Object bindingComponent, View root, int localFieldCount,
                          AppCompatImageView voteImage, AspectRatioBox voteAspectBox) {
        super(bindingComponent, root, localFieldCount);
        this.voteImage = voteImage;
        this.voteAspectBox = voteAspectBox;
    }

    /**
     * The only accessor for the three held values; it returns null until a subclass stores vote
     * data.
     */
    public UserVoteData getUserVoteData() {
        return userVoteData;
    }


}
