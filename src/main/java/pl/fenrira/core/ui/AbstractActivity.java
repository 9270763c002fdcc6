/*
 * Base activity that reports each pause and resume to App as a background or foreground
 * transition. It also owns a main-thread Handler whose messages subclasses process by overriding
 * handleMessage; pending messages are dropped on destroy.
 */
package pl.fenrira.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import pl.fenrira.core.App;

public abstract class AbstractActivity extends AppCompatActivity {

	protected com.facebook.CallbackManager callbackManager;
	protected final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);

	/**
	 * Returning false leaves every message unhandled unless a subclass overrides this.
	 */
	protected boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.onEnterBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.onEnterForeground();
	}
}
