/*
 * Joins two WebViewClient objects into a CompositeWebViewClient, receiver first.
 */
package pl.fenrira.core.utils.interfaces

import android.webkit.WebViewClient

infix fun WebViewClient.combine(another: WebViewClient): WebViewClient {

    return CompositeWebViewClient(this, another)
}
