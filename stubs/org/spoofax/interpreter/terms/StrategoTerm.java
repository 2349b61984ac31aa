// Stand-in for the Stratego/XT runtime's terms: one class for strings, integers, constructor
// applications, lists, tuples and constructors. toString() gives the term's ATerm text.
package org.spoofax.interpreter.terms;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Any term here is instanceof list, tuple and constructor, unlike the runtime's terms.
 */
public class StrategoTerm implements IStrategoList, IStrategoTuple, IStrategoConstructor {

	public enum Kind { STRING, INT, APPL, LIST, TUPLE, CONSTRUCTOR }

	public final Kind kind;
	/** The string's value, the integer's digits or the constructor's name */
	public final String text;
	private final IStrategoTerm[] subterms;

	public StrategoTerm(Kind kind, String text, IStrategoTerm... subterms) {
		this.kind = kind;
		this.text = text;
		this.subterms = subterms;
	}

	public IStrategoTerm getSubterm(int index) {
		return subterms[index];
	}

	public int getSubtermCount() {
		return subterms.length;
	}

	public IStrategoTerm[] getAllSubterms() {
		return subterms.clone();
	}

	@Override
	public String toString() {
		String inner = Arrays.stream(subterms).map(String::valueOf).collect(Collectors.joining(","));
		switch (kind) {
			case STRING: return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
			case LIST: return "[" + inner + "]";
			case TUPLE: return "(" + inner + ")";
			case APPL: return subterms.length == 0 ? text : text + "(" + inner + ")";
			default: return text;
		}
	}
}
