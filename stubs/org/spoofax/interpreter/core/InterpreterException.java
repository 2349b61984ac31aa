// Stand-in for the Stratego/XT runtime's interpreter exception. Unchecked here, so that a strategy
// can end a run by throwing one.
package org.spoofax.interpreter.core;

public class InterpreterException extends RuntimeException {
	public InterpreterException(String message, Throwable cause) {
		super(message, cause);
	}
}
