/*
 * Contract for injecting a TalkFragment; BaseHiltFragment casts its component to it.
 */
package app.profile;

import pl.fenrira.core.ui.fragments.TalkFragment;

public interface FragmentInjector2 {
  void injectFragment(TalkFragment fragment);
}
