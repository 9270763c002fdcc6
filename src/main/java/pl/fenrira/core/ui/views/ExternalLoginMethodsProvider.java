/*
 * Supplies the external login configuration as a list of the Facebook and Google login singletons,
 * in that order, built with Kotlin's listOf from a new array each time getLoginMethods is called.
 */
package pl.fenrira.core.ui.views;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ExternalLoginMethodsProvider implements ExternalLoginMethodsView.MethodsConfiguration {
    @Override
    public List getLoginMethods() {
        return CollectionsKt.listOf(
                new ExternalLoginMethodsView.LoginMethod[]{
                        ExternalLoginMethodsView.LoginMethod.FacebookLogin.INSTANCE,
                        ExternalLoginMethodsView.LoginMethod.GoogleLogin.INSTANCE
                }
        );
    }
}
