/*
 * Declares the abstract binding for a payment screen. Its public final fields hold the screen's
 * views, among them a view switcher, lists, a fragment container, a Flow, a scroll view, an app
 * bar and an included avatar header binding. A subclass supplies a PaymentPresenter through
 * setViewModel and a title string through setTitle; these are stored in mPresenter and mTitleText.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import pl.fenrira.core.extensions.MaxHeightRecyclerView;
import pl.fenrira.core.feature.payment.presentation.PaymentPresenter;

public abstract class PaymentFragmentBinding extends ViewDataBinding {
    // fields
    public final ViewSwitcher mSwitcher;
    public final FrameLayout mContainer;
    public final AppCompatTextView mTitle;
    public final AppCompatTextView mSubtitle;
    public final RecyclerView mList;
    public final FragmentContainerView mFragmentContainer;
    public final MaxHeightRecyclerView mRecyclerView;
    public final Flow mFlow;
    public final AppCompatButton mActionButton;
    public final NestedScrollView mScrollView;
    public final AppBarLayout mAppBar;
    /**
     * The summary field is typed AvatarHeaderBinding, which the constructor receives as an
     * included binding.
     */
    public final AvatarHeaderBinding mSummary;
    public final AppCompatTextView mStatusText;
    public final AppCompatTextView mFooterText;
    // variables
    protected PaymentPresenter mPresenter;
    protected String mTitleText;
    /**
     * Takes a PaymentPresenter even though the setter is named for a view model; the subclass
     * stores it in mPresenter.
     */
    public abstract void setViewModel(PaymentPresenter viewModel);
    public abstract void setTitle(String title);

    /**
     * Every view and the included binding come in already resolved and are stored as they are.
     * localFieldCount is passed to ViewDataBinding as the number of observable fields the concrete
     * binding tracks.
     */
    protected PaymentFragmentBinding(Object bindingComponent, View root, int localFieldCount, ViewSwitcher switcher, FrameLayout container, AppCompatTextView title, AppCompatTextView subtitle, RecyclerView list, FragmentContainerView fragmentContainer, MaxHeightRecyclerView recyclerView, Flow flow, AppCompatButton actionButton, NestedScrollView scrollView, AppBarLayout appBar, AvatarHeaderBinding summary, AppCompatTextView statusText, AppCompatTextView footerText) {
        super(bindingComponent, root, localFieldCount);
        mSwitcher = switcher;
        mContainer = container;
        mTitle = title;
        mSubtitle = subtitle;
        mList = list;
        mFragmentContainer = fragmentContainer;
        mRecyclerView = recyclerView;
        mFlow = flow;
        mActionButton = actionButton;
        mScrollView = scrollView;
        mAppBar = appBar;
        mSummary = summary;
        mStatusText = statusText;
        mFooterText = footerText;
    }
}
