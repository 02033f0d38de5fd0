/*
 * Checked exception with a message and an optional code; the code stays null when the one-argument
 * constructor is used.
 */
package com.h9.exception;

public class NoAuthException extends Exception {
	private String code;

	public String getCode() {
		return code;
	}

	public NoAuthException(String message) {
		super(message);
	}

	public NoAuthException(String code, String message) {
		super(message);
		this.code = code;
	}

}
