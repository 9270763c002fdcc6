package app.profile;

import androidx.fragment.app.Fragment;

import app.resources.LayoutIds;

/**
 * The proposals screen (suggested profiles to answer yes or no); LastFragment is the page shown
 * after the last proposal.
 */
public class ProposalFragment extends HiltFragmentWithLayout {
    public ProposalFragment() {
        super(LayoutIds.fragment_proposal);
    }

    public static class LastFragment extends Fragment {
        public LastFragment() {
            super(LayoutIds.fragment_last);
        }
    }
}
