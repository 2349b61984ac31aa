// Stand-in for the Stratego/XT runtime's exception for a jar that HybridInterpreter can't load.
package org.strategoxt;

public class IncompatibleJarException extends Exception {
	public IncompatibleJarException(String message) {
		super(message);
	}
}
