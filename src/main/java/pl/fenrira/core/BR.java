package pl.fenrira.core;

/** This module's BR: the app's data-binding variable ids (see BindingVariables). */
public class BR extends app.resources.BindingVariables {
}
