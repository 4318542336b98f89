package compiler.core;

import compiler.tool.ToolOptions;

/**
 * The options of a compiler.
 */
public class Options extends ToolOptions {
  public boolean optionFlag;
  /** The directory relative file paths and type sources are read from. */
  public String basePath = ".";
  /** Above 0, the scheduler prints the steps of the run. */
  public int verboseLevel;
  /** Leaves the failures given to reportException unprinted. */
  public boolean silent;
  public char[] encoding = "UTF-8".toCharArray();
}
