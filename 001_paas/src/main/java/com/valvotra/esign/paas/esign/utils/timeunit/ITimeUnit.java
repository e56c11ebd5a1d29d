/*
 * One method reports a duration as a count of milliseconds.
 */
package com.valvotra.esign.paas.esign.utils.timeunit;

/**
 * A duration.
 */
public interface ITimeUnit {
	long toMillis();
}
