/*
 * Each constant scales a count to milliseconds, and unit returns a fixed duration, so
 * MINUTE.unit(2).toMillis() is 120000.
 */
package com.valvotra.esign.paas.esign.utils.timeunit;

/**
 * Builds durations: TimeUnit.SECOND.unit(3) is three seconds.
 */
public enum TimeUnit {
	MILLISECOND(1L),
	SECOND(1000L),
	MINUTE(60 * 1000L);

	private final long millis;

	TimeUnit(long millis) {
		this.millis = millis;
	}

	public ITimeUnit unit(final long count) {
		// The long product is computed once, and it wraps on overflow.
		final long total = count * millis;
		return new ITimeUnit() {
			@Override
			public long toMillis() {
				return total;
			}
		};
	}
}
