package Coverage;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the coverage point files, whose names end in .cov
 */
public class CovFileFilter implements FileFilter {
	@Override
	public boolean accept (File file) {
		// The match is case-sensitive, so a name ending in .COV is skipped.
		return file.getName().endsWith(".cov");
	}
}
