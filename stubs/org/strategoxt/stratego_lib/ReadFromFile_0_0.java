// Stand-in for the Stratego/XT library strategy ReadFromFile: reads the ATerm text in the file
// named by the current term. It takes constructor applications, strings with \" and \\ escapes,
// integers, lists and tuples.
package org.strategoxt.stratego_lib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.spoofax.interpreter.core.Tools;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.ITermFactory;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Strategy;
import org.strategoxt.lang.Term;

public class ReadFromFile_0_0 extends Strategy {

	private String text;
	private int pos;

	/** The parsed term, or null (failure) when the file can't be read */
	@Override
	public IStrategoTerm invoke(Context context, IStrategoTerm current) {
		try {
			text = Files.readString(Path.of(Tools.asJavaString(current)));
		} catch (IOException e) {
			return null;
		}
		pos = 0;
		return parse(context.getFactory());
	}

	private IStrategoTerm parse(ITermFactory factory) {
		skipSpace();
		char c = text.charAt(pos);
		if (c == '[') return factory.makeList(parseArguments(factory));
		if (c == '(') return factory.makeTuple(parseArguments(factory));
		if (c == '"') {
			StringBuilder value = new StringBuilder();
			for (pos++; text.charAt(pos) != '"'; pos++) {
				if (text.charAt(pos) == '\\') pos++;
				value.append(text.charAt(pos));
			}
			pos++;
			return factory.makeString(value.toString());
		}
		int start = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-".indexOf(text.charAt(pos)) >= 0)) pos++;
		String name = text.substring(start, pos);
		if (name.matches("-?[0-9]+")) return factory.makeInt(Integer.parseInt(name));
		skipSpace();
		IStrategoTerm[] arguments = pos < text.length() && text.charAt(pos) == '(' ? parseArguments(factory) : Term.NO_TERMS;
		return factory.makeAppl(factory.makeConstructor(name, arguments.length), arguments);
	}

	/** Parses the comma-separated terms between the bracket at pos and its closing bracket */
	private IStrategoTerm[] parseArguments(ITermFactory factory) {
		ArrayList<IStrategoTerm> terms = new ArrayList<IStrategoTerm>();
		pos++;
		skipSpace();
		if ("])".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		} else {
			do {
				terms.add(parse(factory));
				skipSpace();
			} while (text.charAt(pos++) == ',');
		}
		return terms.toArray(Term.NO_TERMS);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}
}
