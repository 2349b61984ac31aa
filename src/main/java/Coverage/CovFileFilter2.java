package Coverage;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the coverage reports, named report.txt, that invokeStrategyWithCoverage writes into each
 * test folder
 */
public class CovFileFilter2 implements FileFilter {
	@Override
	public boolean accept (File file) {
		// The whole name must match, case included, so Report.txt or report.txt.bak are skipped.
		return file.getName().equals("report.txt");
	}
}
