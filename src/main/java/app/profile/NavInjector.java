/*
 * Injection contract with one method that supplies members into a ProposalFragment.
 */
package app.profile;

public interface NavInjector {
    void inject(ProposalFragment proposalFragment);
}
