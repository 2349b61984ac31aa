/*
 * Tests CoverageMeasurer by running the nested strategies, found through JAR, and checking their
 * result terms and the files a run leaves: console.log and report.txt in the given folder, or
 * crashed.log and report.txt in that folder's name with c appended after a crash. The strategy
 * names end in _0_0 because HybridInterpreter turns each '-' into '_' and adds _0_0, so
 * "error-exit" finds error_exit_0_0.
 */
package Coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.spoofax.interpreter.core.InterpreterErrorExit;
import org.spoofax.interpreter.core.InterpreterException;
import org.spoofax.interpreter.core.InterpreterExit;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.ITermFactory;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Strategy;

public class CoverageMeasurerTest {

	/** The folder of the test classes, which lists the strategies below as a jar does */
	public static final String JAR = new File("target/test-classes").toURI().toString();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context host = new Context();
	private final ITermFactory f = host.getFactory();

	/**
	 * Reaches t1 twice and t2 once, so the report should hold two covered points with counts 2 and
	 * 1.
	 */
	public static class covered_0_0 extends Strategy {
		@Override
		public IStrategoTerm invoke(Context context, IStrategoTerm current) {
			CoverageMeasurer.beenHere("\"t1\"");
			CoverageMeasurer.beenHere("\"t1\"");
			CoverageMeasurer.beenHere("\"t2\"");
			context.getIOAgent().printError("hello " + current);
			return current;
		}
	}

	/**
	 * Fails by returning null, which leaves its name on the interpreter's trace because
	 * popOnSuccess is skipped.
	 */
	public static class fails_0_0 extends Strategy {
		@Override
		public IStrategoTerm invoke(Context context, IStrategoTerm current) {
			return null;
		}
	}

	public static class error_exit_0_0 extends Strategy {
		@Override
		public IStrategoTerm invoke(Context context, IStrategoTerm current) {
			throw new InterpreterErrorExit("boom");
		}
	}

	/** Adds each element of the current list to AllErrors, then exits normally */
	public static class normal_exit_0_0 extends Strategy {
		@Override
		public IStrategoTerm invoke(Context context, IStrategoTerm current) {
			// Each element of the current list goes to AllErrors, so an empty list adds none.
			for (IStrategoTerm error : current.getAllSubterms()) context.addDynamicRule("AllErrors", error);
			throw new InterpreterException("exit", new InterpreterExit("0"));
		}
	}

	/** Crashes six strategies deep */
	public static class deep_0_0 extends Strategy {
		@Override
		public IStrategoTerm invoke(Context context, IStrategoTerm current) {
			// HybridInterpreter has already pushed "deep", so the trace holds seven names: deep,
			// then s1 to s6.
			for (int i = 1; i <= 6; i++) context.push("s" + i);
			throw new InterpreterErrorExit("deep");
		}
	}

	private static String read(String path) throws IOException {
		return Files.readString(Path.of(path));
	}

	/**
	 * Each path sorts after the paths below it, so a folder is already empty when it is deleted. A
	 * missing path is skipped.
	 */
	private static void delete(Path path) throws IOException {
		if (Files.exists(path)) try (Stream<Path> paths = Files.walk(path)) {
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	public void missingStrategiesReportsThePointsNoTestReached() throws IOException {
		Path covDir = Path.of("/home/tester/Documents/Stratego/Tests");
		Path tests = Path.of("/Users/tester/Documents/VMShare/Tests");
		Path report = Path.of("/Users/tester/Documents/Report");
		Files.createDirectories(covDir);
		for (File old : covDir.toFile().listFiles(new CovFileFilter())) old.delete();
		delete(tests);
		Files.deleteIfExists(report);
		Files.writeString(covDir.resolve("points.cov"), "CoveragePoints([CoveragePoint(\"p3\",\"check-page\",\"Strategy\",\"check.str\",\"40\"),"
				+ " CoveragePoint(\"p1\",\"desugar-all\",\"Rule\",\"desugar.str\",\"12\"), CoveragePoint(\"p2\",\"x\",\"Rule\",\"x.str\",\"1\")])");
		Files.createDirectories(tests.resolve("suite/test"));
		// p2 was reached three times in a test two folders down, so only p1 and p3 should be
		// reported, p1 first although the file lists p3 first.
		Files.writeString(tests.resolve("suite/test/report.txt"), "Covered: 1\n\"p2\" : 3\n");

		CoverageMeasurer.missingStrategies();

		assertEquals("p1    \"desugar-all\"    \"Rule\"\np3    \"check-page\"    \"Strategy\"\n", read(report.toString()));
	}

	@Test
	public void invokeStrategyWithCoverageWritesConsoleLogAndReport() throws IOException {
		String folder = tmp.getRoot() + "/t";
		IStrategoTerm result = CoverageMeasurer.invokeStrategyWithCoverage(host, "covered", JAR, folder, f.makeString("in"));
		assertEquals("\"in\"", result.toString());
		assertEquals("hello \"in\"\n", read(folder + "/console.log"));
		// The lines are compared as sets, so their order is not checked.
		assertEquals(Set.of("Covered: 2", "\"t1\" : 2", "\"t2\" : 1"), Set.of(read(folder + "/report.txt").split("\n")));
	}

	@Test
	public void crashesAreLoggedInTheFolderWithC() throws IOException {
		// Each case gives a strategy name and its expected crashed.log. A failure gives an empty
		// message line and then the trace. An undefined name gives its message, the name, with an
		// empty trace. An error exit gives its message and then the trace.
		String[][] cases = {{"fails", "\nfails\n"}, {"no-such", "no-such\n"}, {"error-exit", "boom\nerror-exit\n"}};
		for (String[] c : cases) {
			String folder = tmp.getRoot() + "/" + c[0];
			IStrategoTerm result = CoverageMeasurer.invokeStrategyWithCoverage(host, c[0], JAR, folder, f.makeString("in"));
			assertEquals("\"crashed\"", result.toString());
			assertEquals(c[1], read(folder + "c/crashed.log"));
			assertEquals("Covered: 0\n", read(folder + "c/report.txt"));
			assertFalse(new File(folder).exists());
		}
		// loadJars can't open the missing jar, and the resulting IOException is reported as the
		// result.
		assertEquals("\"Jar Loading Failed: IOException!\"",
				CoverageMeasurer.invokeStrategyWithCoverage(host, "fails", "file:/no/such.jar", tmp.getRoot() + "/j", f.makeString("in")).toString());
	}

	@Test
	public void normalExitGivesTheCurrentTermOrTheErrors() throws IOException {
		String folder = tmp.getRoot() + "/exit";
		// With no errors added, the result is the current term, here the empty list; the second
		// call reuses the same folder.
		assertEquals("[]", CoverageMeasurer.invokeStrategyWithCoverage(host, "normal-exit", JAR, folder, f.makeList()).toString());
		assertEquals("(\"Errors\",[\"e1\",\"e2\"])", CoverageMeasurer.invokeStrategyWithCoverage(host, "normal-exit", JAR, folder,
				f.makeList(f.makeString("e1"), f.makeString("e2"))).toString());
		// A normal exit is not a crash, so no folder with c appended is made.
		assertFalse(new File(folder + "c").exists());
	}

	@Test
	public void runTestsWithCoverageReportsTheCompilersPoints() throws Exception {
		// The stub compiler reports each argument as a point, and the report is named after the
		// app path with each / and . turned into _.
		CoverageMeasurer.runTestsWithCoverage(new String[] {"\"w1\"", "\"w2\"", "dir/app.app"});
		String report = read("/home/tester/Documents/Stratego/Tests/Coverage2/dir_app_app");
		assertEquals(Set.of("Covered: 3", "\"w1\" : 1", "\"w2\" : 1", "dir/app.app : 1"), Set.of(report.split("\n")));
	}
}
