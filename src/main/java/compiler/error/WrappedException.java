package compiler.error;

import compiler.ast.SourceType;

/**
 * Carries a resolve failure met while collecting the members of a type, where it cannot be
 * reported.
 */
public class WrappedException extends RuntimeException {
  public final SourceType type;

  public WrappedException(SourceType type, ResolveException cause) {
    super(cause.getMessage(), cause);
    this.type = type;
  }
}
