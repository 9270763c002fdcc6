/*
 * Binds a comment row: executeBindings copies the UIComment's data into the avatar, name, date,
 * buttons and edit group, and three ClickHandler listeners route taps back through onClick to the
 * CommentPresenter. Each setter stores its variable, sets its dirty bit and requests a rebind.
 * executeBindings then takes and clears the bits under the lock and updates only the views whose
 * bits are set. The presenter is read only at click time, so setting it alone changes no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.presenter.CommentPresenter;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.CommentData;
import pl.fenrira.core.models.UIComment;
import pl.fenrira.core.ui.views.AvatarImageView;
import app.resources.BindingVariables;
import androidx.databinding.adapters.ViewBindingAdapter;

/**
 * Binds a UIComment and its CommentPresenter to the comment row. Bit 1 is author, bit 2 is comment,
 * bit 4 is the one-time listener setup, and bits 8 and 16 mark the editable branch inside
 * executeBindings.
 */
public class CommentItemBinding extends CommentBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final ConstraintLayout rootLayout;

  private final View.OnClickListener onUsernameClick;

  private final View.OnClickListener onEditClick;

  private final View.OnClickListener onAvatarClick;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 4 before any
   * pass runs.
   */
  private long dirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public CommentItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if(this.dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 4 alone refreshes everything: it is inside mask 6, which guards every view update, and
      // it also gates the cancel listener.
      this.dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int sourceId, Object observable, int fieldId) {
    switch (sourceId) {
      default:
        return false;
    }
  }

  @Override
  public final void onClick(final int sourceId, final View callbackArg_0) {
    final CommentPresenter authorValue = this.author;
    final UIComment commentGet = this.comment;
    switch(sourceId) {

      // Opening a profile needs author, comment and its data all non-null, and the user id and
      // login come from that data.
      case 1: {
        if (authorValue != null) {
          if (commentGet != null) {
            CommentData dataGet = commentGet.getData();
            if (dataGet != null && authorValue != null) {
              authorValue.onProfileClick(callbackArg_0, dataGet.getUserId(), dataGet.getUserLogin());
            }
          }
        }
        break;
      }

      case 2: {
        if (authorValue != null) {
          if (commentGet != null && authorValue != null) {
            // getData() is passed unchecked, so the presenter can receive null when the comment
            // holds no data.
            authorValue.onEdit(callbackArg_0, commentGet.getData());
          }
        }
        break;
      }

      case 3: {
        if (authorValue != null) {
          if (commentGet != null && authorValue != null) {
            authorValue.onDelete(callbackArg_0, commentGet.getData());
          }
        }
        break;
      }
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.author == variableId) {
      setAuthor((CommentPresenter) variable);
    } else if (BindingVariables.comment == variableId) {
      setComment((UIComment) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setComment(UIComment comment) {
    this.comment = comment;
    // The bit is set under the same lock that executeBindings uses to read and clear it, so the
    // change is never lost between the two.
    synchronized (this) {
      dirtyFlags |= 2L;
    }
    notifyPropertyChanged(BindingVariables.comment);
    super.requestRebind();
  }

  @Override
  public void setAuthor(CommentPresenter author) {
    this.author = author;
    synchronized (this) {
      // No test in executeBindings uses bit 1; it only keeps hasPendingBindings true until the
      // next pass clears it.
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(BindingVariables.author);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int dataStar = 0;
    boolean dataUserExists = false;
    long uiCommentDataDatetime = 0L;
    String commentText = null;
    boolean uiCommentIsEditable = false;
    String dataAv96 = null;
    UIComment commentGet = this.comment;
    boolean editModeVisible = false;
    CommentData data = null;
    long dirtyValue = dirtyFlags & 4;
    boolean uiCommentGetEditMode = false;
    // A comment change or a full refresh reads data and editable state; with a null comment all
    // values keep their defaults, which clears the views below.
    if ((dirtyFlags & 6) != 0) {
      if (commentGet != null) {
        data = commentGet.getData();
        uiCommentIsEditable = commentGet.isEditable();
      }
      if ((dirtyFlags & 6) != 0) {
        // Example: editable true adds bit 16, so getEditMode is read; editable false adds bit 8,
        // and edit mode stays false.
        if (uiCommentIsEditable) {
          dirtyFlags |= 16;
        } else {
          dirtyFlags |= 8;
        }
      }
      if (data != null) {
        dataStar = data.getStar();
        dataUserExists = data.getUserExists();
        commentText = data.getComment();
        uiCommentDataDatetime = data.getDatetime();
        dataAv96 = data.getAv96();
      }
    }
    if ((dirtyFlags & 16) != 0) {
      if (commentGet != null) {
        uiCommentGetEditMode = commentGet.getEditMode();
      }
    }
    // The group shows only when the comment is editable and in edit mode.
    if ((dirtyFlags & 6) != 0) {
      if (uiCommentIsEditable) {
        editModeVisible = uiCommentGetEditMode;
      }
    }
    if (dirtyValue != 0) {
      this.cancelButton.setOnClickListener(onEditClick);
    }
    if ((dirtyFlags & 6) != 0) {
      // setClickListener also applies the clickable flag, so when the user no longer exists the
      // button and avatar keep their listeners but are not clickable.
      ViewBindingAdapter.setClickListener(this.confirmButton, onUsernameClick, dataUserExists);
      ViewBindings.setVisibleOrInvisible(this.group, editModeVisible);
      ViewBindings.loadAvatarSource(this.avatar, dataAv96);
      ViewBindingAdapter.setClickListener(this.avatar, onAvatarClick, dataUserExists);
      ViewBindings.setAvatarStars(this.avatar, dataStar, null);
      // The comment body is rendered into nameText as HTML, and dateText gets only the datetime,
      // with a null label.
      ViewBindings.setHtmlText(this.nameText, commentText);
      ViewBindings.setTextWithDate(this.dateText, null, uiCommentDataDatetime);
    }
  }

  private CommentItemBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatButton) bindings[5]
        , (AppCompatButton) bindings[4]
        , (Group) bindings[6]
        , (AvatarImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[3]
        );
    this.cancelButton.setTag(null);
    this.confirmButton.setTag(null);
    this.group.setTag(null);
    this.avatar.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.nameText.setTag(null);
    this.dateText.setTag(null);
    setRootTag(root);
    // These ids select the onClick case: the confirm button leads to onEdit, the cancel button to
    // onDelete, and the avatar to onProfileClick.
    this.onUsernameClick = new ClickHandler(this, 2);
    this.onEditClick = new ClickHandler(this, 3);
    this.onAvatarClick = new ClickHandler(this, 1);
    invalidateAll();
  }
}
