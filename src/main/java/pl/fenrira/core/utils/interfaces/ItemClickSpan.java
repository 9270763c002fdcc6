/*
 * Clickable text span: on a click it posts its payload to the EventBus2 singleton, and a null
 * payload makes clicks do nothing.
 */
package pl.fenrira.core.utils.interfaces;

import android.text.style.ClickableSpan;
import android.view.View;

import pl.fenrira.core.utils.EventBus2;

public class ItemClickSpan extends ClickableSpan {
	private Object payload;

	public ItemClickSpan(Object payload) {
		this.payload = payload;
	}

	@Override
	public void onClick(View widget) {
		if (payload != null) {
			EventBus2.getInstance().post(payload);
		}
	}
}
