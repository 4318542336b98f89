package compiler.ast;

/**
 * The place of an error: start and end offsets in the source text.
 */
public class ErrorInfo {
  public int start;
  public int end;
}
