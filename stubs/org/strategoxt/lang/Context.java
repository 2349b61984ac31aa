// Stand-in for the Stratego/XT runtime's context of compiled strategies: the term factory, the IO
// agent, the trace of the strategies under way and the dynamic rules.
package org.strategoxt.lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.spoofax.interpreter.library.IOAgent;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.ITermFactory;
import org.spoofax.interpreter.terms.TermFactory;

public class Context {

	private final ITermFactory factory = new TermFactory();
	private IOAgent ioAgent = new IOAgent();
	private final List<String> trace = new ArrayList<String>();
	private final HashMap<String, List<IStrategoTerm>> dynamicRules = new HashMap<String, List<IStrategoTerm>>();

	public ITermFactory getFactory() {
		return factory;
	}

	public IOAgent getIOAgent() {
		return ioAgent;
	}

	public void setIOAgent(IOAgent ioAgent) {
		this.ioAgent = ioAgent;
	}

	public void push(String name) {
		trace.add(name);
	}

	public void popOnSuccess() {
		trace.remove(trace.size() - 1);
	}

	/** The strategies under way, oldest first */
	public String[] getTrace() {
		return trace.toArray(new String[0]);
	}

	public void printStackTrace() {
		for (String name : trace) System.err.println(name);
	}

	public void addDynamicRule(String ruleName, IStrategoTerm value) {
		dynamicRules.computeIfAbsent(ruleName, k -> new ArrayList<IStrategoTerm>()).add(value);
	}

	/** The values added under the rule name, or null when there are none */
	public List<IStrategoTerm> getDynamicRule(String ruleName) {
		return dynamicRules.get(ruleName);
	}
}
