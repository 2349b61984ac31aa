// Stand-in for the Stratego/XT runtime's list term interface.
package org.spoofax.interpreter.terms;

public interface IStrategoList extends IStrategoTerm {
}
