/*
 * Marker type with three singleton variants. Each variant has a private constructor, so its
 * INSTANCE is its only value, and callers can tell none, unset and empty apart by identity.
 */
package app.message;

public interface Sentinel {

	final class NoneSentinel implements Sentinel {
		public static final NoneSentinel INSTANCE = new NoneSentinel();

		private NoneSentinel() {
		}

	}

	final class UnsetSentinel implements Sentinel {
		public static final UnsetSentinel INSTANCE = new UnsetSentinel();

		private UnsetSentinel() {
		}

	}

	final class EmptySentinel implements Sentinel {
		public static final EmptySentinel INSTANCE = new EmptySentinel();

		private EmptySentinel() {
		}

	}

}
