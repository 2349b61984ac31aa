/*
 * Measures which instrumented coverage points a run reaches and writes the results to disk.
 * Instrumented code calls beenHere with a point ID, which counts hits in the shared static
 * coverage map. runTestsWithCoverage and invokeStrategyWithCoverage reset that map, run a compiler
 * entry point or a strategy from a loaded jar, and then write the hit counts to reportFile; the
 * strategy path also writes the console log and any crash trace. missingStrategies loads every
 * declared point from the files that CovFileFilter accepts, scans logs in a two-level directory
 * tree, and lists the points that no log mentions.
 */
package Coverage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.spoofax.interpreter.core.InterpreterErrorExit;
import org.spoofax.interpreter.core.InterpreterException;
import org.spoofax.interpreter.core.InterpreterExit;
import org.spoofax.interpreter.core.Tools;
import org.spoofax.interpreter.core.UndefinedStrategyException;
import org.spoofax.interpreter.library.LoggingIOAgent;
import org.spoofax.interpreter.terms.IStrategoList;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.IStrategoTuple;
import org.spoofax.interpreter.terms.ITermFactory;
import org.strategoxt.HybridInterpreter;
import org.strategoxt.IncompatibleJarException;
import org.strategoxt.NoInteropRegistererJarException;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Term;
import org.strategoxt.stratego_lib.dr_lookup_rule_0_2;

public class CoverageMeasurer {

	/**
	 * Keyed by the point's ID, read as a Java string from subterm 0, with the same keys as
	 * allCovATERMs; both maps are rebuilt by loadCoveragePoints and filled by storeCovTerms.
	 */
	private static HashMap<String, CoveragePoint> allCoveragePoints;
	private static HashMap<String, IStrategoTerm> allCovATERMs;

	/**
	 * Empty means reportCoverage falls back to its default path; once that fallback is taken, it
	 * stays set for later calls.
	 */
	private static String reportFile = "";
	private static final Object reportLock = new Object();
	
	/**
	 * Hit count per coverage point ID; each run replaces it with a new empty map, so counts never
	 * carry over between runs.
	 */
	private static HashMap<String, Integer> coverage = new HashMap<String, Integer>();

	/**
	 * Loads the coverage points and reports those that no test reached
	 */
	public static void main (String[] args) {
		CoverageMeasurer.missingStrategies();
	}

	/**
	 * Loads and parses all the coverage points found in all coverage files
	 */
	private static void loadCoveragePoints () {
		
		//Initialization of the collections
		allCoveragePoints = new HashMap<String, CoveragePoint>();
		allCovATERMs = new HashMap<String, IStrategoTerm>();

		//creating a hybrid interpreter and getting a factory to create terms
		HybridInterpreter runtime = new HybridInterpreter();
		ITermFactory factory = runtime.getFactory();
		
		//getting the path of the coverage files
		File dir = new File("/home/tester/Documents/Stratego/Tests");
		System.out.println(dir.getAbsolutePath());
		System.out.println(dir.listFiles(new CovFileFilter()).length);
		
		//parse and store all the coverage points in all files
		for(File f : dir.listFiles(new CovFileFilter())) {
			try {
				runtime.setCurrent(factory.makeString(f.getAbsolutePath()));
				// ReadFromFile gets the file path as its current term, and its result must have a
				// list of coverage-point terms as subterm 0 for storeCovTerms to read.
				runtime.invoke("ReadFromFile");
				CoverageMeasurer.storeCovTerms(runtime.current());
			} catch(InterpreterErrorExit e) {
				e.printStackTrace();
				// Any interpreter failure ends the whole process with status -1, so one bad file
				// stops the load.
				System.exit(-1);
			} catch(InterpreterExit e) {
				e.printStackTrace();
				System.exit(-1);
			} catch(UndefinedStrategyException e) {
				e.printStackTrace();
				System.exit(-1);
			} catch(InterpreterException e) {
				e.printStackTrace();
				System.exit(-1);
			}
		}
		System.out.println("Done parsing all Coverage Entry Points!");
	}
	
	
	/**
	 * Prints progress while scanning and writes the uncovered points, sorted, to a report file; an
	 * I/O failure during the scan returns without writing any report.
	 */
	public static void missingStrategies () {
		CoverageMeasurer.loadCoveragePoints();
		File dir = new File("/Users/tester/Documents/VMShare/Tests");
		// Every loaded coverage point starts out as not covered, and each ID found in a log
		// removes one.
		ArrayList<String> notCovered = new ArrayList<String>(allCovATERMs.keySet());
		int allStrategies = notCovered.size();
		int fileCount = 0;
		try {
			// Only files two directory levels below dir and accepted by CovFileFilter2 are read as
			// logs.
			for (File d1 : dir.listFiles()) {
				if(d1.isDirectory()) {
					for (File d2 : d1.listFiles()) {
						if(d2.isDirectory()) {
							for(File f : d2.listFiles(new CovFileFilter2())) {
								fileCount++;
								System.out.println("File:"+f.getName());
								System.out.println("Files:"+fileCount+"/"+2000);
								BufferedReader reader = new BufferedReader(new FileReader(f));
								try {
									// The first line of each log is skipped as a header.
									reader.readLine();
									for(String line = reader.readLine(); line != null; line = reader.readLine()) {
										// The ID is the text between the first and second double
										// quote; for example, the line `hit "s12" x` splits into
										// ["hit ", "s12", " x"], which gives "s12".
										String[] values = line.split("\"");
										if(!allCovATERMs.containsKey(values[1])) {
											System.out.println(values[1]);
											// An ID that no coverage file declares stops the
											// program at once with status 0, and no report is
											// written.
											System.exit(0);
										} else {
											// IDs are unique in the list because it came from map
											// keys, so the first hit removes the point and later
											// hits of the same ID change nothing.
											notCovered.remove(values[1]);
										}
									}
								} finally {
									reader.close();
								}
								// Covered count is the number of points removed so far; for
								// example, 500 points with 380 still listed prints
								// "Covered:120/500".
								System.out.println("Covered:"+(allStrategies-notCovered.size())+"/"+allStrategies);
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Collections.sort(notCovered, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				return s1.compareTo(s2);
			}
		});
		try {
			PrintWriter wr = new PrintWriter(new FileWriter("/Users/tester/Documents/Report"));
			for(String str : notCovered) {
				// cp is never null here, because every ID in notCovered is a key of both maps.
				CoveragePoint cp = allCoveragePoints.get(str);
				// Each line holds the ID, the rule name and the type, separated by four spaces.
				wr.println(str + "    " + cp.getRuleName() + "    " + cp.getType());
			}
			wr.flush();
			wr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the given coverage points (a list of ATerms)
	 * @param covPoints The coverage points to be stored
	 */
	private static void storeCovTerms (IStrategoTerm covPoints) {
		//cast the term to a list
		IStrategoList list = (IStrategoList) covPoints.getSubterm(0);
		//iterate over all the terms in the list
		for(int i = 0; i < list.getSubtermCount(); i ++) {
			//get a new cov point (a term)
			IStrategoTerm covAterm = list.getSubterm(i);
			//storing the term in a collection of atems
			allCovATERMs.put(Tools.asJavaString(covAterm.getSubterm(0)), covAterm);
			//storing the parsed cov point in a collection of CoveragePoint java objects
			allCoveragePoints.put(Tools.asJavaString(covAterm.getSubterm(0)),
					new CoveragePoint(covAterm.getSubterm(0).toString(),covAterm.getSubterm(1).toString(),covAterm.getSubterm(2).toString(),covAterm.getSubterm(3).toString(),covAterm.getSubterm(4).toString()));
		}
				
	}
	
	/**
	 * args needs at least three elements, because args[2] names the report; for example,
	 * "app/main.app" becomes the report file "main_app"-style name "app_main_app" in Coverage2.
	 */
	public static void runTestsWithCoverage (String[] args) 
		throws SecurityException,NoInteropRegistererJarException,MalformedURLException,IncompatibleJarException,IOException{
		try {
			// The whole run holds reportLock, so concurrent calls run one at a time; the nested
			// reportCoverage call can take the same lock again because Java monitors are
			// reentrant.
			synchronized(reportLock) {
				reportFile = "/home/tester/Documents/Stratego/Tests/Coverage2/" + args[2].replace('/', '_').replace('.', '_');
				coverage = new HashMap<String, Integer>();
				Method m = Class.forName("org.webdsl.webdslc.Main").getDeclaredMethod("main", String[].class);
				// The array is wrapped in an Object[] so reflection passes it as main's single
				// String[] argument instead of spreading it; the receiver is null because main is
				// static.
				m.invoke(null, new Object[]{args});
				CoverageMeasurer.reportCoverage(reportFile);
			}
		} catch (NoSuchMethodException e) {
			// These reflective failures are only printed, and no report is written for them.
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// The compiler failed: the coverage that it reached is still reported, and its failure
			// is passed on.
			CoverageMeasurer.reportCoverage(reportFile);
			// After the partial report is written, the compiler's own exception is rethrown
			// unchecked.
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * Writes to reportFile; the "" argument is ignored by the overload.
	 */
	public static void reportCoverage () throws IOException {
		CoverageMeasurer.reportCoverage("");
	}
	
	/**
	 * Writes the coverage report to the current report file. In case no report file is set,
	 * 	the default report.txt file in the tests directory is used.
	 * @param fileName Not used; the current report file decides the target
	 */
	public static void reportCoverage (String fileName) {
		synchronized(reportLock) {
			try {
				// The default path is stored in reportFile, so it remains the target until a
				// caller sets another one.
				if(reportFile.length() == 0) reportFile = "/home/tester/Documents/Stratego/Tests/report.txt";
				CoverageMeasurer.checkPath(reportFile);
				PrintWriter wr = new PrintWriter(new FileWriter(reportFile));
				try {
					// The count is the number of distinct IDs hit, followed by one "ID : hits"
					// line per ID in HashMap order, which is unspecified.
					wr.println("Covered: " + coverage.keySet().size());
					for(String key : coverage.keySet()) {
						wr.println(key + " : " + coverage.get(key));
					}
					wr.flush();
				} finally {
					wr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Printed even when the file could not be written.
			System.out.println("Covered: " + coverage.keySet().size());
		}
	}
	
	/**
	 * Writes the message and the compiled context's trace lines to testFolder/crashed.log, and
	 * returns the string term "crashed", or an error string if the write fails; a null message is
	 * printed as "null" by PrintWriter.
	 */
	private static IStrategoTerm reportFailure (String errorMessage, HybridInterpreter runtime, String testFolder) {
		String[] error = runtime.getCompiledContext().getTrace();
		IStrategoTerm result;
		try {
			String path = testFolder + "/" + "crashed.log";
			CoverageMeasurer.checkPath(path);
			PrintWriter wr = new PrintWriter(new FileWriter(path));
			try {
				wr.println(errorMessage);
				for(String message : error) {
					wr.println(message);
				}
			} finally {
				wr.flush();
				wr.close();
			}
			result = runtime.getFactory().makeString("crashed");
		} catch (IOException e) {
			e.printStackTrace();
			result = runtime.getFactory().makeString("Could not report crash: IOException!");
		}
		return result;
	}
	
	/**
	 * Runs strategyName from the jar at packageURL on input and returns its result term, a tuple
	 * ("Errors", errors), "crashed", or an error string. If jar loading fails, it returns early
	 * from the host factory, before the try whose finally writes the logs, so no files are
	 * written.
	 */
	public static IStrategoTerm invokeStrategyWithCoverage(Context hostContext, String strategyName, String packageURL, String testFolder, IStrategoTerm input) {
		
		CoverageMeasurer.coverage = new HashMap<String, Integer>();
		
		HybridInterpreter runtime = new HybridInterpreter();
		try {
			runtime.loadJars(new URL(packageURL));
		}catch (IncompatibleJarException e) {
			System.out.println("Jar1");
			e.printStackTrace();
			return hostContext.getFactory().makeString("Jar Loading Failed: IncompatibleJarException!");
		}catch (SecurityException e) {
			System.out.println("Jar2");
			e.printStackTrace();
			return hostContext.getFactory().makeString("Jar Loading Failed: SecurityException!");
		}catch (MalformedURLException e) {
			System.out.println("Jar3");
			e.printStackTrace();
			return hostContext.getFactory().makeString("Jar Loading Failed: MalFormedURLException!");
		}catch (IOException e) {
			System.out.println("Jar4");
			e.printStackTrace();
			return hostContext.getFactory().makeString("Jar Loading Failed: IOException!");
		}
		
		ITermFactory factory = runtime.getFactory();
		LoggingIOAgent ioAgent = new LoggingIOAgent();
		
		//crashed runs switch to the test folder with a "c" suffix, which then also receives the logs and report
		IStrategoTerm result = null;
		try {
			// init must run before the IO agent is set and the strategy is invoked; the
			// LoggingIOAgent captures console output for console.log.
			runtime.init();
			runtime.setIOAgent(ioAgent);
		    runtime.setCurrent(input);
			runtime.invoke(strategyName);
			IStrategoTerm strategyResult = runtime.current();
			// A null current term means the strategy failed without throwing, which is treated as
			// a crash.
			if (strategyResult == null) {
				// Every crash path appends "c" to the folder, for example "out/t1" becomes
				// "out/t1c", so logs and the report of a crashed run go to a separate folder.
				testFolder = testFolder + "c";
				result = reportFailure("", runtime, testFolder);
			} else {
				result = strategyResult;
			}
		} catch (StackOverflowError e) {
			System.out.println("StackOverflow");
			testFolder = testFolder + "c";
			result = reportFailure(e.getMessage(), runtime, testFolder);
		} catch (InterpreterErrorExit e) {
			System.out.println("IErrorExit");
			testFolder = testFolder + "c";
			result = reportFailure(e.getMessage(), runtime, testFolder);
		} catch (InterpreterExit e) {
			System.out.println("IExit");
			testFolder = testFolder + "c";
			result = reportFailure(e.getMessage(), runtime, testFolder);
		} catch (UndefinedStrategyException e) {
			System.out.println("UndefStrat");
			testFolder = testFolder + "c";
			result = reportFailure(e.getMessage(), runtime, testFolder);
		} catch (InterpreterException e) {
			// A plain InterpreterExit wrapped as the cause counts as a normal exit rather than a
			// crash; an InterpreterErrorExit cause falls through to the crash branch.
			if (e.getCause() instanceof InterpreterExit && !(e.getCause() instanceof InterpreterErrorExit)) {
				runtime.getCompiledContext().printStackTrace();
				System.out.println("IExit2");
				IStrategoTerm strategyResult = runtime.current();
				if (strategyResult == null) {
					testFolder = testFolder + "c";
					result = reportFailure("", runtime, testFolder);
				} else {
					// Collected AllErrors rules, if there are any, are returned in place of the
					// current term.
					IStrategoTerm errors = CoverageMeasurer.bagof(runtime, "AllErrors");
					if (errors == null) {
						result = runtime.current();
					} else {
						result = factory.makeTuple(factory.makeString("Errors"), errors);
					}
				}
			} else {
				System.out.println("IE");
				testFolder = testFolder + "c";
				result = reportFailure(e.getMessage(), runtime, testFolder);
			}
		} finally {
			try {
				// Runs on every path after a successful jar load, including crashes, so each run
				// leaves console.log and report.txt in its final folder.
				reportConsoleOutput(testFolder, ioAgent);
				reportFile = testFolder+"/" + "report.txt";
				CoverageMeasurer.reportCoverage();
				// Closes files that the strategy opened through the compiled context's IO agent.
				runtime.getCompiledContext().getIOAgent().closeAllFiles();
			} catch (IOException e) {
				System.out.println("coverage1");
				e.printStackTrace();
				// If reporting throws, the strategy's result is replaced by this message.
				result = factory.makeString("Could not report coverage: IOException!");
			}
		}
		return result;
	}

	/**
	 * Creates the missing parent directories of path so the FileWriter that follows can open it; a
	 * bare file name has no parent, and nothing is created for it.
	 */
	private static void checkPath(String path) {
		File file = new File(path);
		File parent_directory = file.getParentFile();
		if (parent_directory != null) {parent_directory.mkdirs();}
	}

	/**
	 * Writes everything the LoggingIOAgent captured during the run to testFolder/console.log,
	 * replacing any earlier file; write errors are only printed.
	 */
	private static void reportConsoleOutput(String testFolder, LoggingIOAgent ioAgent) {
		try {
			String path = testFolder + "/" + "console.log";
			CoverageMeasurer.checkPath(path);
			PrintWriter wr = new PrintWriter(new FileWriter(path));
			try {
				wr.write(ioAgent.getLog());
			} finally {
				wr.flush();
				wr.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a list of (ID, hit count) tuples from the coverage map, in the map's iteration order.
	 */
	private static IStrategoTerm createCoverageTerm (ITermFactory factory) {
        ArrayList<IStrategoTuple> list = new ArrayList<IStrategoTuple>();
        for(String key : CoverageMeasurer.coverage.keySet()) {
        	IStrategoTuple tuple = factory.makeTuple(factory.makeString(key), factory.makeInt(CoverageMeasurer.coverage.get(key)));
        	list.add(tuple);
        }
        return factory.makeList(list);
	}
	
	private static IStrategoTerm bagof(HybridInterpreter runtime, String ruleName) {
        final ITermFactory termFactory = runtime.getFactory();
        // The scope is a one-element list holding DR_DUMMY() with no arguments, passed to the
        // dynamic-rule lookup with the rule name.
        final IStrategoTerm scope = termFactory.makeListCons(termFactory.makeAppl(termFactory.makeConstructor("DR_DUMMY", 0), Term.NO_TERMS), termFactory.makeList(Term.NO_TERMS));
        return dr_lookup_rule_0_2.instance.invoke(runtime.getCompiledContext(), null, termFactory.makeString(ruleName), scope);
    }
	
	/**
	 * Counts one hit for ID; for example, three calls with "s1" give "s1 : 3" in the report, and
	 * calls made while coverage is null are ignored.
	 */
	public static void beenHere(String ID) {
		if(CoverageMeasurer.coverage != null) {
			if(CoverageMeasurer.coverage.containsKey(ID)) {
				CoverageMeasurer.coverage.put(ID, CoverageMeasurer.coverage.get(ID)+1);
			} else {
				CoverageMeasurer.coverage.put(ID, 1);
			}
		}
	}
}
