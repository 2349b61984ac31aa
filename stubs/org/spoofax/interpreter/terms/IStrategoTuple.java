// Stand-in for the Stratego/XT runtime's tuple term interface.
package org.spoofax.interpreter.terms;

public interface IStrategoTuple extends IStrategoTerm {
}
