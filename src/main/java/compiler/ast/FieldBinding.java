package compiler.ast;

/**
 * A field declared in a source type: its type is the return type, and it takes no arguments.
 */
public class FieldBinding extends Member {
  public Bound[] bounds;

  public FieldBinding(SourceType declaringType, char[] name, TypeBinding type, Bound[] bounds) {
    super(declaringType, name, new Argument[0], type);
    this.bounds = bounds;
  }

  public boolean matches(MessageSend send) {
    return send.selector == selector && send.arguments.length == 0
        && (send.returnType == null || send.returnType.isSameType(returnType));
  }
}
