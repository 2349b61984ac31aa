// Stand-in for the Stratego/XT runtime's constructor term interface.
package org.spoofax.interpreter.terms;

public interface IStrategoConstructor extends IStrategoTerm {
}
