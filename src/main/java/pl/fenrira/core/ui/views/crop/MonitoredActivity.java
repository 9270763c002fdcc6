package pl.fenrira.core.ui.views.crop;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/** An activity that tells listeners when it is destroyed, so background crop jobs can end with it. */
public class MonitoredActivity extends AppCompatActivity {

	public interface LifeCycleListener {

		void onActivityDestroyed(MonitoredActivity activity);
	}

	private final ArrayList<LifeCycleListener> listeners = new ArrayList<>();

	public void addLifeCycleListener(LifeCycleListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener listener : new ArrayList<>(listeners)) {
			listener.onActivityDestroyed(this);
		}
	}
}
