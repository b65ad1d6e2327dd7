package com.asprise.util.jtwain;

/**
 * Thrown when the TWAIN source manager or a data source reports an error,
 * for example a call made in the wrong TWAIN state.
 */
public class JTwainException extends Exception {

	/**
	 * @param message What went wrong.
	 */
	public JTwainException(String message) {
		super(message);
	}
}
