/*
 * Retrofit Callback that ignores both the response and the failure, for calls whose outcome does
 * not matter.
 */
package pl.fenrira.core.utils.interfaces;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback implements Callback {
	@Override
	public void onFailure(@NotNull Call call, @NotNull Throwable t) {	}

	@Override
	public void onResponse(@NotNull Call call, @NotNull Response response) { }
}
