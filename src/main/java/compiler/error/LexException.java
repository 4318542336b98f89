package compiler.error;

import compiler.tool.report.CompileFailure;

/**
 * The source could not be read into tokens.
 */
public class LexException extends CompileFailure {
  public LexException(int start, int end) {
    super("the source cannot be decoded", start, end);
  }

  /**
   * The failure to report when the lexer skipped characters that make no token.
   */
  public CompileFailure toError() {
    return new CompileFailure("invalid characters or unterminated comment or literal", start, end);
  }
}
