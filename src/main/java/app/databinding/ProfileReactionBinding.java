/*
 * Abstract holder for a profile reaction screen. It keeps the views a subclass binds: avatar and
 * action images, three buttons, a BottomReactionView, a LoadingLayout, a ViewPager2 inside a
 * MotionLayout, groups and guidelines, plus a ProfileViewModel and a ProfileState. The constructor
 * passes component, root and observable field count to ViewDataBinding and only stores each view;
 * both setters are left to subclasses and accept null.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import pl.fenrira.core.feature.profile.presentation.BottomReactionView;
import pl.fenrira.core.ui.views.LoadingLayout;
import pl.fenrira.core.ui.views.ProfileContainerView;
import profile.ProfileState;
import app.feature.ProfileViewModel;

public abstract class ProfileReactionBinding extends ViewDataBinding {
  /**
   * Both model fields start null; the constructor never sets them.
   */
  protected ProfileViewModel mViewModel;

  protected ProfileState mProfileState;

  public final AppCompatImageView avatarImage;

  public final AppCompatImageView button;

  public final AppCompatImageView imageThird;

  public final BottomReactionView reactionView;

  public final AppCompatButton buttonFirst;

  public final AppCompatButton buttonSecond;

  public final AppCompatButton buttonThird;

  public final AppCompatImageView imageFourth;

  public final LoadingLayout loading;

  /**
   * A ConstraintLayout Group applies visibility and elevation to every view it references, so one
   * call on contentGroup or secondGroup covers several views.
   */
  public final Group contentGroup;

  public final Space spaceHorizontal;

  public final ProfileContainerView profileContainer;

  /**
   * Guidelines are invisible anchors that other views are constrained to.
   */
  public final Guideline topGuide;

  public final AppCompatTextView name;

  public final MotionLayout motionLayout;

  public final ViewPager2 resource;

  public final AppCompatImageView imageFifth;

  public final View overlay;

  public final Guideline middleGuide;

  public final Group secondGroup;

  public final Guideline guideThird;

  public final Guideline guideFourth;

  public final Guideline guideFifth;

  /**
   * Parameters are assigned in field order, so a caller must pass views in exactly this sequence.
   * The compiler cannot catch swapped views of the same type, such as the three AppCompatButtons
   * or the four Guidelines.
   */
  protected ProfileReactionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView avatarImage, AppCompatImageView button, AppCompatImageView imageThird,
      BottomReactionView reactionView, AppCompatButton buttonFirst, AppCompatButton buttonSecond,
      AppCompatButton buttonThird, AppCompatImageView imageFourth, LoadingLayout loading,
      Group contentGroup, Space spaceHorizontal, ProfileContainerView profileContainer,
      Guideline topGuide, AppCompatTextView name, MotionLayout motionLayout, ViewPager2 resource,
      AppCompatImageView imageFifth, View overlay, Guideline middleGuide, Group secondGroup,
      Guideline guideThird, Guideline guideFourth, Guideline guideFifth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.button = button;
    this.imageThird = imageThird;
    this.reactionView = reactionView;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.buttonThird = buttonThird;
    this.imageFourth = imageFourth;
    this.loading = loading;
    this.contentGroup = contentGroup;
    this.spaceHorizontal = spaceHorizontal;
    this.profileContainer = profileContainer;
    this.topGuide = topGuide;
    this.name = name;
    this.motionLayout = motionLayout;
    this.resource = resource;
    this.imageFifth = imageFifth;
    this.overlay = overlay;
    this.middleGuide = middleGuide;
    this.secondGroup = secondGroup;
    this.guideThird = guideThird;
    this.guideFourth = guideFourth;
    this.guideFifth = guideFifth;
  }

  /**
   * Nullable, so implementations must handle a cleared profile state or view model.
   */
  public abstract void setProfileState(@Nullable ProfileState profileState);

  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);
}
