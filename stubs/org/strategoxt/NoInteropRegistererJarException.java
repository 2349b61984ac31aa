// Stand-in for the Stratego/XT runtime's exception for a jar that lists no strategies.
package org.strategoxt;

public class NoInteropRegistererJarException extends IncompatibleJarException {
	public NoInteropRegistererJarException(String message) {
		super(message);
	}
}
