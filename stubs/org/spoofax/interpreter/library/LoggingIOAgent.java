// Stand-in for the Stratego/XT runtime's logging IO agent: also keeps all that is written.
package org.spoofax.interpreter.library;

public class LoggingIOAgent extends IOAgent {
	private final StringBuilder log = new StringBuilder();

	@Override
	public void printError(String message) {
		super.printError(message);
		log.append(message).append('\n');
	}

	public String getLog() {
		return log.toString();
	}
}
