package compiler.ast;

/**
 * One part of a field declaration in the source: its type, then its name.
 */
public class Bound extends SourceSpan {
  public Bound(int start, int end) {
    super(start, end);
  }
}
