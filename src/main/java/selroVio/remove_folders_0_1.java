package selroVio;

import java.io.File;

import org.spoofax.interpreter.core.Tools;
import org.spoofax.interpreter.terms.IStrategoList;
import org.spoofax.interpreter.terms.IStrategoTerm;
import org.strategoxt.lang.Context;
import org.strategoxt.lang.Strategy;

/**
 * A Strategy that removes the folder found at a path
 */
public class remove_folders_0_1 extends Strategy
{
  public static remove_folders_0_1 instance = new remove_folders_0_1();

  /**
   * @param input -> Dummy Input File
   * @param listOfPaths -> List of Paths to delete the folders
   */
  @Override
  public IStrategoTerm invoke(Context context, IStrategoTerm input, IStrategoTerm listOfPaths){
    // Each element of the list is read as a Java string path. The input term is not used, and the
    // result is always the integer 0.
    for(IStrategoTerm path : ((IStrategoList) listOfPaths).getAllSubterms()){
      deleteRecursively(new File(Tools.asJavaString(path)));
    }
    return context.getFactory().makeInt(0);
  }

  private void deleteRecursively(File fileOrDirectory)
  {
    // Paths that do not exist are skipped, so missing or already removed folders are not an error.
    if(fileOrDirectory.exists()){
      File[] children = fileOrDirectory.listFiles();
      // children is null for a file, and for a folder that cannot be listed: such a folder is left,
      // and the other paths are still deleted.
      if (children != null)
        for(File child : children)
        {
          // Children go first because a directory can only be deleted once it is empty.
          deleteRecursively(child);
        }
      fileOrDirectory.delete();
    }
  }
}
