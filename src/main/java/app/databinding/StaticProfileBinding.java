package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import pl.fenrira.core.models.StaticProfilData;

/**
 * Base binding with two view stubs, which stay uninflated until inflated through their proxies,
 * and one profile data variable.
 */
public abstract class StaticProfileBinding extends ViewDataBinding {
  @NonNull
  public final ViewStubProxy leftStub;

  @NonNull
  public final ViewStubProxy rightStub;

  @Bindable
  protected StaticProfilData profileData;

  protected StaticProfileBinding(@NonNull Object component, @NonNull View view, int layoutId,
       ViewStubProxy leftStub, ViewStubProxy rightStub) {
    super(component, view, layoutId
    );
    this.leftStub = leftStub;
    this.rightStub = rightStub;
  }
}
