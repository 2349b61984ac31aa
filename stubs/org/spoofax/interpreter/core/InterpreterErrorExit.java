// Stand-in for the Stratego/XT runtime's InterpreterErrorExit: a Stratego program's exit with an error.
package org.spoofax.interpreter.core;

public class InterpreterErrorExit extends InterpreterExit {
	public InterpreterErrorExit(String message) {
		super(message);
	}
}
