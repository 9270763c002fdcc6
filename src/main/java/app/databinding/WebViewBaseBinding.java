/*
 * Abstract binding base that passes the component, root and field count up, then keeps the single
 * WebView reference that its subclass supplies.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBaseBinding extends ViewDataBinding {

    public final WebView webView;

    protected WebViewBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
    }
}
