// Stand-in for the Stratego/XT runtime's IO agent, through which strategies write.
package org.spoofax.interpreter.library;

public class IOAgent {
	public void printError(String message) {
		System.err.println(message);
	}

	/** This stand-in opens no files, so there is nothing to close. */
	public void closeAllFiles() {
	}
}
