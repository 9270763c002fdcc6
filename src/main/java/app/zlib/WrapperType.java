package app.zlib;

/**
 * An enumeration of header/trailer wrapper types supported by zlib
 * library.
 */
public enum WrapperType {
	/**
	 * ZLIB and GZIP add their respective header and trailer; NONE means raw deflate data.
	 */
	ZLIB, GZIP, NONE
}
