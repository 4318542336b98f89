package compiler.ast;

/**
 * A range of the source text.
 */
public class SourceSpan extends ErrorInfo {
  public SourceSpan(int start, int end) {
    this.start = start;
    this.end = end;
  }
}
