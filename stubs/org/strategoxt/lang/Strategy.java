// Stand-in for the Stratego/XT runtime's base class of compiled strategies. A strategy overrides
// the invoke that takes its term arguments; it returns its result, or null when it fails.
package org.strategoxt.lang;

import org.spoofax.interpreter.terms.IStrategoTerm;

public abstract class Strategy {
	public IStrategoTerm invoke(Context context, IStrategoTerm current) {
		throw new UnsupportedOperationException(getClass().getName());
	}

	public IStrategoTerm invoke(Context context, IStrategoTerm current, IStrategoTerm t1) {
		throw new UnsupportedOperationException(getClass().getName());
	}

	public IStrategoTerm invoke(Context context, IStrategoTerm current, IStrategoTerm t1, IStrategoTerm t2) {
		throw new UnsupportedOperationException(getClass().getName());
	}
}
