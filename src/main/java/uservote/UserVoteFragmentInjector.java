package uservote;

import pl.renlabex.app.feature.user_vote.presentation.UserVoteFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill UserVoteFragment's fields.
 */
public interface UserVoteFragmentInjector {
    void inject(UserVoteFragment fragment);
}
