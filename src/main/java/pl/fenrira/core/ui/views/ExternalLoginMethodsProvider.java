package pl.fenrira.core.ui.views;

import java.util.List;

import pb.o_2;

/**
 * Offers Facebook and Google as the external sign-in options, in that order.
 */
public final class ExternalLoginMethodsProvider implements ExternalLoginMethodsView.MethodsConfiguration {
    @Override
    public List getJoinLabelRes() {
        return o_2.l(
                new ExternalLoginMethodsView.LoginMethod[]{
                        ExternalLoginMethodsView.LoginMethod.FacebookLogin.INSTANCE,
                        ExternalLoginMethodsView.LoginMethod.GoogleLogin.INSTANCE
                }
        );
    }
}
