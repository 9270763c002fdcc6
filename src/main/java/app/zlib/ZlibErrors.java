/*
 * Maps WrapperType onto the compression library's wrapper constants and builds ZlibException
 * messages from a status code.
 */
package app.zlib;

import compression.ZStream;
import compression.ZlibConstants;

abstract class ZlibErrors {
	static Enum toWrapper(WrapperType wrapper) {
		switch (wrapper) {
			case ZLIB:
				return ZlibConstants.W_ZLIB;
			case GZIP:
				return ZlibConstants.W_GZIP;
			case NONE:
				return ZlibConstants.W_NONE;
			default:
				throw new Error();
		}
	}

	static ZlibException newError(ZStream stream, String msg, int errno) {
		// For example, msg "x", errno -3 and stream msg "bad" give "x (-3): bad"; a null stream
		// msg leaves off the colon suffix.
		return new ZlibException(msg + " (" + errno + ")" + (stream.msg != null ? ": " + stream.msg : ""));
	}

	static void throwError(ZStream stream, String msg, int errno) {
		throw newError(stream, msg, errno);
	}
}
