package compiler.error;

import compiler.tool.report.CompileFailure;

/**
 * The parser met a token it did not expect; the message lists the ones it expected.
 */
public class SyntaxException extends CompileFailure {
  public SyntaxException(String[] expected) {
    super("syntax error, expected " + String.join(" or ", expected), 0, 0);
  }
}
