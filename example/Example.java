// Does the host's part, as a Stratego program or its test harness would: runs the example's
// strategy and the compiler with coverage, and calls the two Java strategies through their
// instance fields, as compiled Stratego code does. Run it from the project's root.
import java.io.File;

import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.ITermFactory;
import org.strategoxt.lang.Context;

import Coverage.CoverageMeasurer;
import selroVio.remove_folders_0_1;
import selroVio.run_shrink_0_2;

public class Example {
	public static void main(String[] args) throws Exception {
		Context context = new Context();
		ITermFactory factory = context.getFactory();
		// The example folder is passed as a file URL, because both callers load it with new URL.
		String jar = new File("example").toURI().toString();
		IStrategoTerm input = factory.makeString("world");
		// remove_folders clears example/out first, so the coverage run below writes into an empty
		// folder.
		IStrategoTerm oldResults = factory.makeList(factory.makeString("example/out"));
		System.out.println("remove_folders returned " + remove_folders_0_1.instance.invoke(context, input, oldResults));
		System.out.println("invokeStrategyWithCoverage returned "
				+ CoverageMeasurer.invokeStrategyWithCoverage(context, "hello", jar, "example/out/test1", input));
		System.out.println("run_shrink returned " + run_shrink_0_2.instance.invoke(context, input, factory.makeString("hello"), factory.makeString(jar)));
		CoverageMeasurer.runTestsWithCoverage(new String[] {"\"compile-1\"", "\"compile-2\"", "example/app.app"});
		// The report name comes from args[2]: "example/app.app" becomes example_app_app.
		System.out.println("runTestsWithCoverage returned; its report: /home/tester/Documents/Stratego/Tests/Coverage2/example_app_app");
	}
}
