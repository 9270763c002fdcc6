package app.upload;

import kotlinx.coroutines.flow.Flow;

/**
 * Callbacks for an upload's lifecycle, error text, and its details and result flows.
 */
public interface UploadCallback {
	void setError(String errorMessage);

	void onSuccess();

	void onStart();

	void onCancel();

	void onRetry();

	void onComplete();

	Flow getDetails();

	Flow getResult();
}
