// Stand-in for the compiler's entry point, which CoverageMeasurer.runTestsWithCoverage loads by
// name. Like the instrumented compiler, it reports each coverage point that it reaches: here one
// for each argument it is given.
package org.webdsl.webdslc;

import Coverage.CoverageMeasurer;

public class Main {
	public static void main(String[] args) {
		for (String arg : args) CoverageMeasurer.beenHere(arg);
	}
}
