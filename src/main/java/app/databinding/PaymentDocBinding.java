/*
 * Fills a payment row with the method, the name, the amount with its currency, a formatted date
 * and a download line. Three variables feed it: document (Payment) sets bit 0x1, presenter
 * (TimeFormatter) sets 0x2 and uiListener (TextJoiner) sets 0x4, while invalidateAll sets 0x8.
 * executeBindings takes and clears the bits and recomputes only the texts whose inputs changed.
 * The date needs the payment and the formatter, the download line needs the payment and the
 * joiner, and the other texts depend on the payment alone. The setters store into inherited fields
 * whose names do not match: the payment goes into presenter and the formatter into listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.payment.model.Payment;
import app.resources.BindingVariables;
import app.resources.StringRes;

import pl.fenrira.core.ui.interfaces.TextJoiner;
import pl.fenrira.core.utils.interfaces.TimeFormatter;

public class PaymentDocBinding extends TextBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Begins with every bit set, so the binding counts as pending until its first pass.
   */
  private long dirtyFlags = -1L;

  public PaymentDocBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Every mask tested in executeBindings includes 0x8, so a full invalidation recomputes every
      // text.
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object object) {
    boolean variableSet = true;
    // Unknown ids fall through and return false; a value of the wrong type throws
    // ClassCastException at the cast.
    if (BindingVariables.data == variableId) {
      setDocument((Payment) object);
    }
    else if (BindingVariables.presenter == variableId) {
      setPresenter((TimeFormatter) object);
    }
    else if (BindingVariables.uiListener == variableId) {
      setUiListener((TextJoiner) object);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stored in the inherited field listener; bit 0x2 only affects the date text.
   */
  @Override
  public void setPresenter(@Nullable TimeFormatter presenter) {
    this.listener = presenter;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.presenter);
    super.requestRebind();
  }

  /**
   * Bit 0x4 only affects the download line.
   */
  @Override
  public void setUiListener(@Nullable TextJoiner uiListener) {
    this.uiListener = uiListener;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.uiListener);
    super.requestRebind();
  }

  /**
   * Stored in the inherited field presenter; bit 0x1 is part of every mask, so a new payment
   * refreshes every text.
   */
  public void setDocument(@Nullable Payment document) {
    this.presenter = document;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // viewModel.documentUri == null
    boolean viewModelDocumentUriNull = true;
    // the document uri is replaced by an empty string when missing
    boolean useEmptyDocumentUri = false;
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    // viewModel
    Payment viewModel = this.presenter;
    // presenter
    TimeFormatter presenter = this.listener;
    // uiListener
    TextJoiner uiListener = this.uiListener;
    java.lang.CharSequence documentDownloadViewModelDocumentUri = null;
    // String.format("%.2f", viewModel.price) + " " + viewModel.currency
    java.lang.String formatViewModelPriceViewModelCurrency;
    // viewModel.datetime
    long viewModelDatetime;
    // viewModel.documentUri
    java.lang.String viewModelDocumentUri;
    // viewModel.method
    java.lang.String viewModelMethod;
    // viewModel.name
    java.lang.String viewModelName;

    // 0b1111 matches any of the four bits; with none set, all values fall back to null or zero.
    if ((dirtyFlags & 0b1111L) != 0) {
      // The name, method and amount depend on the payment or a full invalidation. The amount uses
      // the default locale with two decimals, so 12.5 and "EUR" give "12.50 EUR" or "12,50 EUR". A
      // null payment gives price 0 and a null currency, which concatenates as "0.00 null".
      if ((dirtyFlags & 0b1001L) != 0) {
        java.lang.String viewModelCurrency;
        float viewModelPrice;
        if (viewModel != null) {
          // read viewModel.currency
          viewModelCurrency = viewModel.getCurrency();
          // read viewModel.method
          viewModelMethod = viewModel.getMethod();
          // read viewModel.price
          viewModelPrice = viewModel.getAmount();
          // read viewModel.name
          viewModelName = viewModel.getName();
        }
        else {
          viewModelPrice = 0f;
          viewModelCurrency = null;
          viewModelMethod = null;
          viewModelName = null;
        }
        // read String.format("%.2f", viewModel.price) + " "
        java.lang.String formatViewModelPrice = java.lang.String.format("%.2f", viewModelPrice) + " ";
        formatViewModelPriceViewModelCurrency = formatViewModelPrice + viewModelCurrency;
      }
      else {
        formatViewModelPriceViewModelCurrency = null;
        viewModelMethod = null;
        viewModelName = null;
      }
      // read viewModel.datetime
      viewModelDatetime = (dirtyFlags & 0b1011L) != 0 && viewModel != null ? viewModel.getDatetime() : 0L;
      // 0b1101 covers a payment, joiner or full change, the inputs of the download line.
      long documentDirtyFlags = dirtyFlags & 0b1101L;
      if (documentDirtyFlags != 0) {
        if (viewModel != null) {
          // read viewModel.documentUri
          viewModelDocumentUri = viewModel.getDocumentUri();
        }
        else {
          viewModelDocumentUri = null;
        }
        if (viewModelDocumentUri != null) {
          viewModelDocumentUriNull = false;
        }
        if (documentDirtyFlags != 0) {
          if (viewModelDocumentUriNull) {
            dirtyFlags |= 0b100000L;
          }
          else {
            dirtyFlags |= 0b010000L;
          }
        }
        // Remembered so that a missing URI is later replaced by an empty string before joining.
        useEmptyDocumentUri = viewModelDocumentUriNull;
      }
      else {
        viewModelDocumentUri = null;
      }
    }
    else {
      viewModelDatetime = 0L;
      viewModelMethod = null;
      viewModelDocumentUri = null;
      formatViewModelPriceViewModelCurrency = null;
      viewModelName = null;
    }
    // The formatted date is null when the formatter is absent, which clears the date text.
    long datetimeDirtyFlags = dirtyFlags & 0b1011L;
    // presenter.format(viewModel.datetime)
    java.lang.CharSequence presenterFormatViewModelDatetime = datetimeDirtyFlags != 0 && presenter != null ? presenter.format(viewModelDatetime) : null;
    long documentTextDirtyFlags = dirtyFlags & 0b1101L;
    if (documentTextDirtyFlags != 0) {
      // A missing URI reaches join as "" rather than null.
      if (useEmptyDocumentUri) {
        viewModelDocumentUri = "";
      }
      // With no joiner the download text stays null, so the view below is cleared.
      if (uiListener != null) {
        // read uiListener.join(getString(R.string.payment_doc_download), viewModel.documentUri)
        documentDownloadViewModelDocumentUri = uiListener.join(textView.getResources().getString(StringRes.payment_doc_download), viewModelDocumentUri);
      }
    }
    if (documentTextDirtyFlags != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, documentDownloadViewModelDocumentUri);
    }
    if ((dirtyFlags & 0b1001L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, viewModelName);
      // titleView receives the payment method, subtitleView the name and detailView the formatted
      // amount.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelMethod);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailView, formatViewModelPriceViewModelCurrency);
    }
    if (datetimeDirtyFlags != 0) {
      // The formatted date is written into priceView.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, presenterFormatViewModelDatetime);
    }
  }

  /**
   * mapBindings was told to expect 6 views. Index 5 goes to the superclass as textView, which
   * carries the download line, and indices 0 to 4 fill container, subtitleView, priceView,
   * titleView and detailView.
   */
  private PaymentDocBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
      super(bindingComponent, root, 0
          , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
          );
      this.textView.setTag(null);
      this.container = (android.widget.LinearLayout) bindings[0];
      this.container.setTag(null);
      this.subtitleView = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
      this.subtitleView.setTag(null);
      this.priceView = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
      this.priceView.setTag(null);
      this.titleView = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
      this.titleView.setTag(null);
      this.detailView = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
      this.detailView.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @NonNull
  private final android.widget.LinearLayout container;

  @NonNull
  private final androidx.appcompat.widget.AppCompatTextView subtitleView;

  @NonNull
  private final androidx.appcompat.widget.AppCompatTextView priceView;

  @NonNull
  private final androidx.appcompat.widget.AppCompatTextView titleView;

  @NonNull
  private final androidx.appcompat.widget.AppCompatTextView detailView;
}
