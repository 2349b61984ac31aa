// Stand-in for the Stratego/XT runtime's term interface: a term and its subterms.
package org.spoofax.interpreter.terms;

public interface IStrategoTerm {
	IStrategoTerm getSubterm(int index);

	int getSubtermCount();

	IStrategoTerm[] getAllSubterms();
}
