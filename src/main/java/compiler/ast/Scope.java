package compiler.ast;

import compiler.core.BindingContext;

/**
 * A place where simple type names are looked up.
 */
public abstract class Scope extends SourceSpan {
  public Scope(int start, int end) {
    super(start, end);
  }

  /**
   * The qualified name that simpleName stands for in this scope, or null.
   */
  public abstract char[][] qualify(char[] simpleName, BindingContext context);
}
