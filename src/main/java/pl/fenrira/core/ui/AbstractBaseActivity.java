/*
 * Detaches a subclass-set Facebook callbackManager from the LoginManager singleton when the
 * activity is destroyed.
 */
package pl.fenrira.core.ui;

public abstract class AbstractBaseActivity extends AbstractActivity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callbackManager != null) {
			com.facebook.login.LoginManager.getInstance().unregisterCallback(callbackManager);
		}
	}
}
