/*
 * Builds an int hash that starts at 17 and, for each appended value, multiplies the running value
 * by 37 and adds that value's share. Every append returns the builder so calls chain, and order
 * matters: appending 1 then 2 gives a different hash from 2 then 1. Arrays, including nested
 * object arrays, are hashed element by element through hashArray, while a null value or null array
 * only multiplies. getHash and hashCode both return the result, and the int arithmetic wraps on
 * overflow.
 */
package app.hashing;

public class HashBuilder {

    private static final ThreadLocal threadCache = new ThreadLocal();

    private final int multiplier;
    private int hash;

    /**
     * Picks the primitive-array overload from the runtime type; anything else must be an Object
     * array, which holds because this is reached only from appendObject once isArray is true.
     */
    private void hashArray(Object object) {
        if (object instanceof long[]) {
            appendLongArray((long[]) object);
        } else if (object instanceof int[]) {
            appendIntArray((int[]) object);
        } else if (object instanceof short[]) {
            appendShortArray((short[]) object);
        } else if (object instanceof char[]) {
            appendCharArray((char[]) object);
        } else if (object instanceof byte[]) {
            appendByteArray((byte[]) object);
        } else if (object instanceof double[]) {
            appendDoubleArray((double[]) object);
        } else if (object instanceof float[]) {
            appendFloatArray((float[]) object);
        } else if (object instanceof boolean[]) {
            appendBooleanArray((boolean[]) object);
        } else {
            appendObjectArray((Object[]) object);
        }
    }

    /**
     * Seeds 17 and 37; for example, appendInt(5) gives 17*37+5 = 634, and a following appendInt(2)
     * gives 634*37+2 = 23460.
     */
    public HashBuilder() {
        multiplier = 37;
        hash = 17;
    }

    public HashBuilder appendBoolean(boolean value) {
        // True adds 0 and false adds 1, so on a new builder true gives 629 and false gives 630.
        hash = hash * multiplier + (value ? 0 : 1);
        return this;
    }

    public HashBuilder appendBooleanArray(boolean[] values) {
        if (values == null) {
            // A null array only multiplies, while an empty array leaves the hash unchanged, so the
            // two hash differently.
            hash *= multiplier;
        } else {
            for (boolean value : values) {
                appendBoolean(value);
            }
        }
        return this;
    }

    public HashBuilder appendByte(byte value) {
        hash = hash * multiplier + value;
        return this;
    }

    public HashBuilder appendByteArray(byte[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (byte value : values) {
                appendByte(value);
            }
        }
        return this;
    }

    public HashBuilder appendChar(char value) {
        hash = hash * multiplier + value;
        return this;
    }

    public HashBuilder appendCharArray(char[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (char value : values) {
                appendChar(value);
            }
        }
        return this;
    }

    public HashBuilder appendDouble(double value) {
        // Hashes the IEEE bit pattern, so 0.0 and -0.0 give different hashes.
        return appendLong(Double.doubleToLongBits(value));
    }

    public HashBuilder appendDoubleArray(double[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (double value : values) {
                appendDouble(value);
            }
        }
        return this;
    }

    public HashBuilder appendFloat(float value) {
        hash = hash * multiplier + Float.floatToIntBits(value);
        return this;
    }

    public HashBuilder appendFloatArray(float[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (float value : values) {
                appendFloat(value);
            }
        }
        return this;
    }

    public HashBuilder appendInt(int value) {
        hash = hash * multiplier + value;
        return this;
    }

    public HashBuilder appendIntArray(int[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (int value : values) {
                appendInt(value);
            }
        }
        return this;
    }

    public HashBuilder appendLong(long value) {
        // XORs the value with itself shifted right by 32 bits (sign-extending) and keeps the low
        // 32 bits; for example, 5L gives 5.
        int longHash = (int) (value ^ (value >> 32));
        hash = hash * multiplier + longHash;
        return this;
    }

    public HashBuilder appendLongArray(long[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (long value : values) {
                appendLong(value);
            }
        }
        return this;
    }

    public HashBuilder appendObject(Object object) {
        if (object == null) {
            hash *= multiplier;
        } else {
            Class cls = object.getClass();
            // Arrays are hashed by their contents, recursing into nested arrays, instead of by
            // their identity hashCode.
            if (cls.isArray()) {
                hashArray(object);
            } else {
                hash = hash * multiplier + object.hashCode();
            }
        }
        return this;
    }

    public HashBuilder appendObjectArray(Object[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (Object value : values) {
                // Every element, null or not, goes through appendObject, so a null element
                // multiplies once.
                appendObject(value);
            }
        }
        return this;
    }

    public HashBuilder appendShort(short value) {
        hash = hash * multiplier + value;
        return this;
    }

    public HashBuilder appendShortArray(short[] values) {
        if (values == null) {
            hash *= multiplier;
        } else {
            for (short value : values) {
                appendShort(value);
            }
        }
        return this;
    }

    public int getHash() {
        return hash;
    }

    @Override
    public int hashCode() {
        // Returns the running value, so the builder's own hash changes each time something is
        // appended.
        return getHash();
    }
}
