// Stand-in for the Stratego/XT runtime's InterpreterExit: a Stratego program's exit.
package org.spoofax.interpreter.core;

public class InterpreterExit extends InterpreterException {
	public InterpreterExit(String message) {
		super(message, null);
	}
}
