package com.zenratra.analytics.utils;

/**
 * Thrown by the analytics API for a call it cannot take, e.g. an event without a table name.
 */
public class YiException extends Exception {
	/**
	 * Carries only the message and no cause.
	 */
	public YiException(String message) {
		super(message);
	}
}
