package compiler.core;

import compiler.ast.Scope;

/**
 * The compiler's own environment: the root package, java.lang.
 */
public class DefaultEnvironment implements ParseEnvironment {
  private final AbstractCompiler compiler;

  public DefaultEnvironment(AbstractCompiler compiler) {
    this.compiler = compiler;
  }

  @Override
  public Scope[] getScopes() {
    return compiler.getEnvironmentArray();
  }
}
