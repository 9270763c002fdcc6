// Stand-in for the LastAdapter library's BR (com.github.nitrico.lastadapter, not served by any
// registry): the data-binding variable ids as the app's binding classes know them. Data binding
// gives every module of an app the same ids, so these must equal the app's own BR ids; item is
// 23, the id the code also passes as a literal.
package com.github.nitrico.lastadapter;

public class BR {
    public static final int _all = 0;
    public static final int badge = 3;
    public static final int comment = 9;
    public static final int item = 23;
    public static final int mapper = 27;
}
