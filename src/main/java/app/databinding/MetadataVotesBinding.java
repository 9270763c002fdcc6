/*
 * Declares a data-binding base with no views of its own. It keeps a MetadataVotes value in mVotes
 * for subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.MetadataVotes;

public abstract class MetadataVotesBinding extends ViewDataBinding {
  protected MetadataVotes mVotes;

  protected MetadataVotesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
