/*
 * Checked exception with only a message; CommentService.insertComment declares it among its
 * failures.
 */
package com.h9.exception;

public class SensitiveException extends Exception {
	public SensitiveException(String msg) {
		super(msg);
    }
}
