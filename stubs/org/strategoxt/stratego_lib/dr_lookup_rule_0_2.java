// Stand-in for the Stratego/XT library strategy dr_lookup_rule: the values of a dynamic rule.
package org.strategoxt.stratego_lib;

import java.util.List;

import org.spoofax.interpreter.core.Tools;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Strategy;

public class dr_lookup_rule_0_2 extends Strategy {
	public static dr_lookup_rule_0_2 instance = new dr_lookup_rule_0_2();

	/** The list of the values added under the rule name, or null (failure) when there are none */
	@Override
	public IStrategoTerm invoke(Context context, IStrategoTerm current, IStrategoTerm ruleName, IStrategoTerm scope) {
		List<IStrategoTerm> values = context.getDynamicRule(Tools.asJavaString(ruleName));
		return values == null ? null : context.getFactory().makeList(values);
	}
}
