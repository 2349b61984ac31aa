// Stand-in for the Stratego/XT runtime's term factory interface; TermFactory implements it.
package org.spoofax.interpreter.terms;

import java.util.Collection;

public interface ITermFactory {
	IStrategoTerm makeString(String value);

	IStrategoTerm makeInt(int value);

	IStrategoTuple makeTuple(IStrategoTerm... terms);

	IStrategoList makeList(IStrategoTerm... terms);

	IStrategoList makeList(Collection<? extends IStrategoTerm> terms);

	IStrategoList makeListCons(IStrategoTerm head, IStrategoList tail);

	IStrategoTerm makeAppl(IStrategoConstructor constructor, IStrategoTerm... terms);

	IStrategoConstructor makeConstructor(String name, int arity);
}
