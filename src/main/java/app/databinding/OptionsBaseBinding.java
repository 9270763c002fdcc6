/*
 * Abstract binding that exposes four view stubs for option sections. It keeps a profile view model
 * as its item, which a subclass sets through setItem and callers read back through getItem.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import app.feature.ProfileViewModel;

public abstract class OptionsBaseBinding extends ViewDataBinding {

    protected ProfileViewModel item;
    public final ViewStubProxy firstOption;
    public final ViewStubProxy fourthOption;
    public final ViewStubProxy secondOption;
    public final ViewStubProxy thirdOption;
    /**
     * The stubs are passed first to fourth and land in the fields with matching names, even though
     * the fields are declared in a different order.
     */
    protected OptionsBaseBinding(final Object object, final View view, final int integer, final ViewStubProxy firstStub, final ViewStubProxy secondStub, final ViewStubProxy thirdStub, final ViewStubProxy fourthStub) {
        super(object, view, integer);
        this.firstOption = firstStub;
        this.secondOption = secondStub;
        this.thirdOption = thirdStub;
        this.fourthOption = fourthStub;
    }

    public abstract void setItem(@Nullable final ProfileViewModel cardItem);

    public ProfileViewModel getItem() { return item; }
}
