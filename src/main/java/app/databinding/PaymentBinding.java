/*
 * Abstract data binding base for a payment screen, bound to a PaymentViewModel. It exposes an
 * image, a RecyclerView, a ProductDetailView, a ViewSwitcher, a linear layout and a WebView. The
 * constructor only stores these views, and subclasses decide through setViewModel how the model
 * reaches them.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.feature.payment.presentation.PaymentViewModel;
import pl.fenrira.core.ui.views.ProductDetailView;

public abstract class PaymentBinding extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProductDetailView productDetailView;
    @NonNull
    public final ViewSwitcher contentSwitcher;
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final WebView webView;
    // variables
    protected PaymentViewModel viewModel;

    /**
     * Each view is copied as passed; the constructor neither checks nor configures any of them.
     */
    protected PaymentBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, RecyclerView recyclerView, ProductDetailView productDetailView, ViewSwitcher contentSwitcher, LinearLayout layout, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.productDetailView = productDetailView;
        this.contentSwitcher = contentSwitcher;
        this.layout = layout;
        this.webView = webView;
    }

    /**
     * Accepts null, as the annotation allows. This class never assigns the protected viewModel
     * field, so an implementation must store the model there itself.
     */
    public abstract void setViewModel(@Nullable PaymentViewModel viewModel);
}
