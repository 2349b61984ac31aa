// Stand-in for the Stratego/XT runtime's term helpers.
package org.spoofax.interpreter.core;

import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.StrategoTerm;

public class Tools {
	/** The Java string of a string term */
	public static String asJavaString(IStrategoTerm term) {
		// Any term's text is read here, unlike the runtime, which needs a string term.
		return ((StrategoTerm) term).text;
	}
}
