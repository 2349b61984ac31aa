// Stand-in for the Stratego/XT runtime's interpreter: loads compiled strategies from jars and runs
// them by name on its current term, in its own Context.
package org.strategoxt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

import org.spoofax.interpreter.core.UndefinedStrategyException;
import org.spoofax.interpreter.library.IOAgent;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.ITermFactory;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Strategy;
import org.strategoxt.stratego_lib.ReadFromFile_0_0;

public class HybridInterpreter {

	private final Context context = new Context();
	private final HashMap<String, Strategy> strategies = new HashMap<String, Strategy>();
	private IStrategoTerm current;

	public HybridInterpreter() {
		register(new ReadFromFile_0_0());
	}

	private void register(Strategy strategy) {
		strategies.put(strategy.getClass().getSimpleName(), strategy);
	}

	public ITermFactory getFactory() {
		return context.getFactory();
	}

	public Context getCompiledContext() {
		return context;
	}

	public void setCurrent(IStrategoTerm term) {
		current = term;
	}

	public IStrategoTerm current() {
		return current;
	}

	public void setIOAgent(IOAgent ioAgent) {
		context.setIOAgent(ioAgent);
	}

	/** The strategies are registered as they are loaded, so there is nothing left to prepare. */
	public void init() {
	}

	/**
	 * Registers the Strategy classes that each jar lists in META-INF/services/org.strategoxt.lang.Strategy
	 */
	public void loadJars(URL... jars) throws IOException, IncompatibleJarException {
		for (URL jar : jars) {
			jar.openStream().close();
			URLClassLoader loader = new URLClassLoader(new URL[] {jar}, getClass().getClassLoader());
			URL list = loader.findResource("META-INF/services/" + Strategy.class.getName());
			if (list == null) throw new NoInteropRegistererJarException(jar + " lists no strategies");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(list.openStream()))) {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (!line.isBlank()) register((Strategy) loader.loadClass(line.trim()).getDeclaredConstructor().newInstance());
				}
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new IncompatibleJarException(e.toString());
			}
		}
	}

	/**
	 * Runs the named strategy on the current term, which becomes its result (null when it fails)
	 * @return whether the strategy returned a term
	 */
	public boolean invoke(String name) {
		Strategy strategy = strategies.get(name.replace('-', '_') + "_0_0");
		if (strategy == null) throw new UndefinedStrategyException(name);
		context.push(name);
		current = strategy.invoke(context, current);
		if (current != null) context.popOnSuccess();
		return current != null;
	}
}
