/*
 * Callbacks for one upload's lifecycle, plus flows that expose its details and final result.
 */
package app.upload;

import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.sync.upload.UploadResult;

public interface UploadCallback {
	void setError(String errorMessage);

	void onSuccess();

	void onStart();

	void onCancel();

	void onRetry();

	void onComplete();

	Flow<Object> getDetails();

	Flow<UploadResult> getResult();
}
