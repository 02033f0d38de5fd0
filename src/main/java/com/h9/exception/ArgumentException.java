/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.h9.exception;

public class ArgumentException extends Exception{
	public ArgumentException(String msg) {
		super(msg);
	}
}
