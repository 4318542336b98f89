package compiler.tool.report;

/**
 * The outcome of one run of a tool: how many failures it reported.
 */
public class Report {
  public int errorCount;
}
