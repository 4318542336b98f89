package compiler.tool;

import compiler.core.Diagnostics;
import compiler.tool.report.Report;

/**
 * A tool run on a set of files: compile creates the options, initializes, runs and finishes.
 */
public abstract class Tool {
  /** The files of the current run, for the subclass to work on. */
  protected String[] files;

  public abstract ToolOptions createOptions();

  public abstract void initialize();

  public abstract void run();

  public abstract void finish();

  public abstract Report createReport();

  public String getName() {
    return getClass().getSimpleName();
  }

  public Report compile(String[] files) {
    this.files = files;
    Diagnostics.reset();
    createOptions();
    initialize();
    run();
    finish();
    Report report = createReport();
    report.errorCount = Diagnostics.getErrorCount();
    return report;
  }
}
