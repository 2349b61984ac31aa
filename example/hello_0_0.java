// The example's strategy "hello", instrumented as compiled Stratego code is: it reports its
// coverage point to CoverageMeasurer.beenHere and writes a line through the context's IO agent.
import org.spoofax.interpreter.core.Tools;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Strategy;

import Coverage.CoverageMeasurer;

public class hello_0_0 extends Strategy {
	@Override
	public IStrategoTerm invoke(Context context, IStrategoTerm current) {
		// The ID keeps its double quotes, which missingStrategies splits on when it reads the
		// report.
		CoverageMeasurer.beenHere("\"hello-1\"");
		String greeting = "Hello, " + Tools.asJavaString(current);
		// invokeStrategyWithCoverage writes this IO agent's output to console.log.
		context.getIOAgent().printError(greeting);
		return context.getFactory().makeString(greeting);
	}
}
