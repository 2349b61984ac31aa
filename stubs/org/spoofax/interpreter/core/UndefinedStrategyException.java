// Stand-in for the Stratego/XT runtime's UndefinedStrategyException: no strategy has the invoked name.
package org.spoofax.interpreter.core;

public class UndefinedStrategyException extends InterpreterException {
	public UndefinedStrategyException(String message) {
		super(message, null);
	}
}
