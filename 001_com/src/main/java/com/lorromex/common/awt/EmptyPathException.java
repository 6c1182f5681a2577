/*
 * An unchecked exception with no message and no fields of its own. It carries only its type and
 * stack trace.
 */
package com.lorromex.common.awt;

public class EmptyPathException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
