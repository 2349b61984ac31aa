/*
 * Loads a Stratego jar into a fresh HybridInterpreter, runs the named strategy on the input term
 * and reports whether it crashed. If the jar fails to load, it returns a plain string naming the
 * exception. After loading, the interpreter is initialised and given an IO agent and the current
 * term, in that order, before the strategy is invoked. A non-null current term after the run
 * yields "NoCrash"; otherwise buildOutput packs a message and five trace strings into a tuple.
 */
package selroVio;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.spoofax.interpreter.core.InterpreterErrorExit;
import org.spoofax.interpreter.core.InterpreterException;
import org.spoofax.interpreter.core.InterpreterExit;
import org.spoofax.interpreter.core.Tools;
import org.spoofax.interpreter.core.UndefinedStrategyException;
import org.spoofax.interpreter.library.LoggingIOAgent;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.spoofax.interpreter.terms.ITermFactory;
import org.strategoxt.HybridInterpreter;
import org.strategoxt.IncompatibleJarException;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Strategy;

/**
 * A Strategy that loads the jar at the given URL and runs the named Strategy from it on the input.
 * Returns "NoCrash" if the Strategy produced a result, otherwise a tuple of the error message
 * and the top five entries of the stack trace.
 */
public class run_shrink_0_2 extends Strategy
{
  public static run_shrink_0_2 instance = new run_shrink_0_2();

  @Override
  public IStrategoTerm invoke(Context hostContext, IStrategoTerm input, IStrategoTerm strategyName, IStrategoTerm jarURL){
    HybridInterpreter runtime = new HybridInterpreter();
    try{
      runtime.loadJars(new URL(Tools.asJavaString(jarURL)));
    } catch (IncompatibleJarException e){
      System.out.println("Jar1");
      e.printStackTrace();
      return hostContext.getFactory().makeString("Jar Loading Failed: IncompatibleJarException!");
    } catch (SecurityException e){
      System.out.println("Jar2");
      e.printStackTrace();
      return hostContext.getFactory().makeString("Jar Loading Failed: SecurityException!");
    } catch (MalformedURLException e){
      System.out.println("Jar3");
      e.printStackTrace();
      return hostContext.getFactory().makeString("Jar Loading Failed: MalFormedURLException!");
    } catch (IOException e){
      System.out.println("Jar4");
      e.printStackTrace();
      return hostContext.getFactory().makeString("Jar Loading Failed: IOException!");
    }
    // Result terms from here on are built with the loaded interpreter's factory, not the host
    // context's factory that the load-failure strings use.
    ITermFactory factory = runtime.getFactory();
    IStrategoTerm returnTerm;
    LoggingIOAgent ioAgent = new LoggingIOAgent();
    try{
      runtime.init();
      runtime.setIOAgent(ioAgent);
      runtime.setCurrent(input);
      runtime.invoke(Tools.asJavaString(strategyName));
      IStrategoTerm output = runtime.current();
      // A run that ends without an exception but leaves no current term still counts as a failure,
      // with an empty message.
      if(output == null){
        returnTerm = buildOutput("", runtime);
      } else{
        returnTerm = factory.makeString("NoCrash");
      }
    } catch (InterpreterErrorExit e){
      System.out.println("IErrorExit");
      returnTerm = buildOutput(e.getMessage(), runtime);
    } catch (InterpreterExit e){
      System.out.println("IExit");
      returnTerm = buildOutput(e.getMessage(), runtime);
    } catch (UndefinedStrategyException e){
      System.out.println("UndefStrat");
      returnTerm = buildOutput(e.getMessage(), runtime);
    } catch (InterpreterException e){
      // An InterpreterException whose cause is a plain exit, not an error exit, is judged like a
      // normal finish: only a null current term counts as a failure.
      if(e.getCause() instanceof InterpreterExit && !(e.getCause() instanceof InterpreterErrorExit)){
        runtime.getCompiledContext().printStackTrace();
        System.out.println("IExit2");
        IStrategoTerm output = runtime.current();
        if(output == null){
          returnTerm = buildOutput("", runtime);
        } else{
          returnTerm = factory.makeString("NoCrash");
        }
      } else{
        System.out.println("IE");
        returnTerm = buildOutput(e.getMessage(), runtime);
      }
    }
    return returnTerm;
  }

  private IStrategoTerm buildOutput(String message, HybridInterpreter runtime){
    ITermFactory factory = runtime.getFactory();
    // There are always exactly five slots, so the returned list has a fixed length whatever the
    // trace length.
    IStrategoTerm[] stackTrace = new IStrategoTerm[5];
    String[] trace = runtime.getCompiledContext().getTrace();
    int traceLength = trace.length;
    System.out.println(traceLength);
    int i = traceLength;
    // Walks the trace from its last entry backwards, and only the first five steps fill slots, so
    // slot 0 holds the last entry. With three entries, slots 0 to 2 get trace[2], trace[1] and
    // trace[0].
    for(; i>0; i--){
      if(traceLength - i < 5){
        stackTrace[traceLength - i] = factory.makeString(trace[i-1]);
      }
    }
    // The first loop leaves i at 0. This loop pads the unfilled slots with empty strings, for
    // example slots 3 and 4 for a three-entry trace. With five or more entries it does not run.
    for(; traceLength - i < 5; i--){
      stackTrace[traceLength - i] = factory.makeString("");
    }
    return factory.makeTuple(factory.makeString(message), factory.makeList(stackTrace));
  }

}
