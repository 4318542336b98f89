package compiler.ast;

/**
 * A type as a name: its qualified name parts (tokens), its kind and its binding. A plain ParseNode
 * is a type known only by name (a receiver of a signature, or a type found as a class file without
 * source); SourceType is a declaration read from source.
 */
public class ParseNode extends SourceSpan {
  public char[][] tokens;
  public int kind;
  public int depth;
  public TypeBinding resolvedType;
  public TypeBinding superType;
  public char[] descriptor;
  /** The simple name: the selector of the type's constructors. */
  public char[] selectorName;
  public boolean unresolved;

  public ParseNode(char[][] tokens, int start, int end) {
    super(start, end);
    this.tokens = tokens;
    this.selectorName = tokens[tokens.length - 1];
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public boolean needsBuild() {
    return false;
  }

  public boolean isUnresolved() {
    return unresolved;
  }

  public MethodBinding[] getMethodsNamed(char[] selector) {
    return null;
  }
}
