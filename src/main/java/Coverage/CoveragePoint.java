package Coverage;

/**
 * A coverage point of instrumented Stratego code, as listed in a coverage file
 */
public class CoveragePoint {

	private final String id;
	private final String ruleName;
	private final String type;
	private final String file;
	private final String location;

	/**
	 * Values are stored as given. storeCovTerms passes each subterm's toString, so a rule name
	 * keeps its quotes, as in "desugar-all".
	 */
	public CoveragePoint (String id, String ruleName, String type, String file, String location) {
		this.id = id;
		this.ruleName = ruleName;
		this.type = type;
		this.file = file;
		this.location = location;
	}

	public String getRuleName () {
		return ruleName;
	}

	public String getType () {
		return type;
	}
}
