package compiler.ast;

import java.lang.reflect.Modifier;

/**
 * A method or constructor declared in a source type.
 */
public class MethodBinding extends Member {
  /** The modifier bit of an interface's default method. */
  public static final int DEFAULT = 0x10000;

  public MethodBinding(SourceType declaringType, char[] name, Argument[] arguments, TypeBinding returnType) {
    super(declaringType, name, arguments, returnType);
  }

  public boolean isDefault() {
    return (modifiers & DEFAULT) != 0;
  }

  public boolean isVisible() {
    return Modifier.isPublic(modifiers);
  }

  /**
   * Same selector and the same argument types; the return type is compared by the caller.
   */
  public boolean matches(MessageSend send) {
    if (send.selector != selector || send.arguments.length != arguments.length) {
      return false;
    }
    for (int i = arguments.length; --i >= 0;) {
      if (!arguments[i].type.isSameType(send.arguments[i].type)) {
        return false;
      }
    }
    return true;
  }
}
