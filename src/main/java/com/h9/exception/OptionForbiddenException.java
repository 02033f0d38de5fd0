/*
 * Checked exception with only a message; CommentService throws it when a comment targets a deleted
 * reply.
 */
package com.h9.exception;

public class OptionForbiddenException extends Exception {
	public OptionForbiddenException(String message) {
		super(message);
	}
}
