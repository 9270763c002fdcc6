/*
 * Wraps an OkHttp request body so that writing it reports upload progress. writeTo routes the
 * body's bytes through CountingSink. CountingSink forwards them to the real sink and, after each
 * write, calls the listener with the running byte count and its percentage of contentLength.
 * Content length and type come straight from the wrapped body.
 */
package app.upload;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

	private RequestBody body;
	private ProgressListener listener;
	private CountingSink countingSink;

	ProgressRequestBody(RequestBody body, ProgressListener listener) {
		this.body = body;
		this.listener = listener;
	}

	public static ProgressRequestBody create(RequestBody body, final ProgressListener listener) {
		if (body == null || listener == null) {
			throw new IllegalArgumentException("RequestBody and Listener cannot be null");
		}

		return new ProgressRequestBody(body, listener);
	}

	@Override
	public long contentLength() throws IOException {
		return body.contentLength();
	}

	@Override
	public MediaType contentType() {
		return body.contentType();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// A new sink for each writeTo call restarts the count at zero if OkHttp writes the body
		// again.
		countingSink = new CountingSink(sink);
		BufferedSink bufferedSink = Okio.buffer(countingSink);
		body.writeTo(bufferedSink);
		// Flushing pushes the last buffered bytes through CountingSink, so the final progress call
		// is made.
		bufferedSink.flush();
	}

	private class CountingSink extends ForwardingSink {

		private long bytesWritten = 0;

		public CountingSink(Sink delegate) {
			super(delegate);
		}

		@Override
		public void write(Buffer source, long byteCount) throws IOException {
			super.write(source, byteCount);
			bytesWritten += byteCount;
			// Example: 512 of 2048 bytes written gives (int)(100F*512/2048) = 25.
			listener.onProgress((int)(100F * bytesWritten / contentLength()), bytesWritten, contentLength());
		}
	}

	public interface ProgressListener {
		void onProgress(int percentage, long current, long total);
	}
}
