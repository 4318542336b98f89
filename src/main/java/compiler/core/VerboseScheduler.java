package compiler.core;

import compiler.ast.CompilationUnit;

import java.io.PrintStream;

/**
 * A scheduler that also prints each step: from level 1 the units resolved or failed and the
 * output, from level 2 each unit scheduled.
 */
public class VerboseScheduler extends Scheduler {
  private final PrintStream out;
  private final int level;

  public VerboseScheduler(AbstractCompiler compiler, PrintStream out, int level) {
    super(compiler);
    this.out = out;
    this.level = level;
  }

  @Override
  public void schedule(UnitEntry entry) {
    if (level >= 2) {
      out.println("[scheduled] " + entry.path);
    }
    super.schedule(entry);
  }

  @Override
  public void record(CompilationUnit unit, boolean success, int index) {
    out.println((success ? "[resolved] " : "[failed] ") + unit.entry.path);
    super.record(unit, success, index);
  }

  @Override
  public void finish() {
    if (!resolved.isEmpty()) {
      out.println("[output] " + resolved.size() + " units");
    }
    super.finish();
  }
}
