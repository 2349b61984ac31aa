/*
 * Tests remove_folders_0_1 and run_shrink_0_2 through their instance fields, using the test
 * strategies and JAR of CoverageMeasurerTest.
 */
package selroVio;

import static Coverage.CoverageMeasurerTest.JAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.ITermFactory;
import org.strategoxt.lang.Context;

public class SelroVioTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context host = new Context();
	private final ITermFactory f = host.getFactory();

	/**
	 * Calls run_shrink with "in" as the current term and the strategy name and jar as string
	 * terms.
	 */
	private IStrategoTerm shrink(String strategy, String jar) {
		return run_shrink_0_2.instance.invoke(host, f.makeString("in"), f.makeString(strategy), f.makeString(jar));
	}

	@Test
	public void removeFoldersDeletesFoldersWithWhatTheyHold() throws IOException {
		File folder = tmp.newFolder("a", "b");
		new File(folder, "file").createNewFile();
		File a = folder.getParentFile();
		IStrategoTerm paths = f.makeList(f.makeString(a.getPath()), f.makeString(tmp.getRoot() + "/missing"));
		// The result is 0 although the second path does not exist, and a goes together with b and
		// the file inside it.
		assertEquals("0", remove_folders_0_1.instance.invoke(host, f.makeString(""), paths).toString());
		assertFalse(a.exists());
	}

	@Test
	public void runShrinkReportsNoCrash() {
		assertEquals("\"NoCrash\"", shrink("covered", JAR).toString());
	}

	@Test
	public void runShrinkGivesTheMessageAndFiveTraceEntries() {
		// fails gives an empty message and its one trace entry, padded with empty strings to five.
		// deep's seven entries give the newest five, s6 first.
		assertEquals("(\"\",[\"fails\",\"\",\"\",\"\",\"\"])", shrink("fails", JAR).toString());
		assertEquals("(\"deep\",[\"s6\",\"s5\",\"s4\",\"s3\",\"s2\"])", shrink("deep", JAR).toString());
		assertEquals("\"Jar Loading Failed: IOException!\"", shrink("fails", "file:/no/such.jar").toString());
	}
}
