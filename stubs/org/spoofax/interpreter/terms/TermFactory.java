// Stand-in for the Stratego/XT runtime's term factory: makes StrategoTerm objects.
package org.spoofax.interpreter.terms;

import java.util.Collection;

import org.spoofax.interpreter.terms.StrategoTerm.Kind;

public class TermFactory implements ITermFactory {

	public IStrategoTerm makeString(String value) {
		return new StrategoTerm(Kind.STRING, value);
	}

	public IStrategoTerm makeInt(int value) {
		return new StrategoTerm(Kind.INT, String.valueOf(value));
	}

	public IStrategoTuple makeTuple(IStrategoTerm... terms) {
		return new StrategoTerm(Kind.TUPLE, null, terms.clone());
	}

	public IStrategoList makeList(IStrategoTerm... terms) {
		return new StrategoTerm(Kind.LIST, null, terms.clone());
	}

	public IStrategoList makeList(Collection<? extends IStrategoTerm> terms) {
		return makeList(terms.toArray(new IStrategoTerm[0]));
	}

	public IStrategoList makeListCons(IStrategoTerm head, IStrategoList tail) {
		IStrategoTerm[] terms = new IStrategoTerm[tail.getSubtermCount() + 1];
		terms[0] = head;
		System.arraycopy(tail.getAllSubterms(), 0, terms, 1, tail.getSubtermCount());
		return makeList(terms);
	}

	public IStrategoTerm makeAppl(IStrategoConstructor constructor, IStrategoTerm... terms) {
		return new StrategoTerm(Kind.APPL, constructor.toString(), terms.clone());
	}

	/**
	 * The arity is dropped here, so the constructor keeps only its name, unlike the runtime's
	 * constructor, whose getArity gives it.
	 */
	public IStrategoConstructor makeConstructor(String name, int arity) {
		return new StrategoTerm(Kind.CONSTRUCTOR, name);
	}
}
