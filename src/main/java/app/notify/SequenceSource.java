/*
 * Supplies integer values in one of two ways: a fixed number, or a counter that cycles.
 * ManualCounter always returns the value it was given. NextCounter hands out 0, 1, and so on up to
 * capacity minus one, then wraps. Its AtomicInteger lets several threads draw values without
 * repeating a step.
 */
package app.notify;

import java.util.concurrent.atomic.AtomicInteger;

public interface SequenceSource {
	int getValue();

	static final class ManualCounter implements SequenceSource {
		private final int value;

		public ManualCounter(int value) {
			this.value = value;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof ManualCounter)) {
				return false;
			}
			ManualCounter other = (ManualCounter) o;
			// Two manual counters are equal exactly when their stored values match, and the hash
			// is that same value.
			return this.value == other.value;
		}

		@Override
		public int getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			return value;
		}

		@Override
		public String toString() {
			return "Manual(value=" + value + ")";
		}
	}

	static final class NextCounter implements SequenceSource {
		private final int capacity;
		private final AtomicInteger counter;

		public NextCounter(int capacity) {
			this.capacity = capacity;
			this.counter = new AtomicInteger(0);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof NextCounter)) {
				return false;
			}
			NextCounter other = (NextCounter) o;
			// Equality and hash use only capacity, not the current counter position, so two
			// counters with the same capacity are equal even when they are at different points.
			return this.capacity == other.capacity;
		}

		@Override
		public int getValue() {
			// Reads the counter, then increments it, then takes the remainder. With capacity 3,
			// successive calls give 0, 1, 2, 0. Capacity must be nonzero, because a zero divisor
			// makes the modulo throw ArithmeticException.
			return this.counter.getAndIncrement() % this.capacity;
		}

		@Override
		public int hashCode() {
			return capacity;
		}

		@Override
		public String toString() {
			return "Next(capacity=" + capacity + ")";
		}
	}
}
