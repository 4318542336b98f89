package compiler.ast;

/**
 * A parameter of a method, or an argument type of a signature, with its place in the text.
 */
public class Argument extends SourceSpan {
  public TypeBinding type;
  public char[] name;

  public Argument(TypeBinding type, char[] name, int start, int end) {
    super(start, end);
    this.type = type;
    this.name = name;
  }
}
