package compiler.core;

import compiler.ast.CompilationUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the units of a run; finish hands each unit that resolved to the compiler's output, once.
 */
public class Scheduler {
  protected final AbstractCompiler compiler;
  protected final List<CompilationUnit> resolved = new ArrayList<>();

  public Scheduler(AbstractCompiler compiler) {
    this.compiler = compiler;
  }

  public void schedule(UnitEntry entry) {
  }

  public void record(CompilationUnit unit, boolean success, int index) {
    if (success) {
      resolved.add(unit);
    }
  }

  public void finish() {
    for (CompilationUnit unit : resolved) {
      compiler.createOutput(unit).generate();
    }
    resolved.clear();
  }
}
