// Stand-in for the LastAdapter library's BR (com.github.nitrico.lastadapter, not served by any
// registry): the data-binding variable ids as the app's binding classes know them. Data binding
// gives every module of an app the same ids, so these are the app's own BR ids.
package com.github.nitrico.lastadapter;

public class BR extends app.resources.BindingVariables {
}
