/*
 * Static setters for two ProposalFragment fields: proposalFactory receives a ProposalNavigator
 * factory, and vmFactory receives a NavigatorViewModel factory; each can be called on its own.
 */
package app.profile;

import app.feature.NavigatorViewModel;
import app.paging.ProposalNavigator;

public abstract class DetailFragmentInjector {
    public static void injectListener(ProposalFragment proposalFragment, ProposalNavigator.Factory factory) {
        proposalFragment.proposalFactory = factory;
    }

    public static void injectNavigator(ProposalFragment proposalFragment, NavigatorViewModel.Factory factory) {
        proposalFragment.vmFactory = factory;
    }
}
