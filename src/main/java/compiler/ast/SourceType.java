package compiler.ast;

import compiler.core.BindingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A class or interface declared in a source file, with its fields, methods and constructors.
 */
public class SourceType extends ParseNode {
  public CompilationUnit unit;
  public int modifiers;
  public boolean isInterface;
  /** The type named after extends, null when none is written. */
  public TypeBinding superRef;
  public TypeBinding[] interfaces;
  public FieldBinding[] fields;
  public Member[] methods;
  private boolean built;

  public SourceType(CompilationUnit unit, char[][] tokens, int start, int end) {
    super(tokens, start, end);
    this.unit = unit;
  }

  @Override
  public boolean needsBuild() {
    return !built;
  }

  /**
   * Resolves the types the declaration uses: interfaces, field types and method signatures.
   */
  public void build() {
    built = true;
    BindingContext context = unit.compiler.bindingContext;
    for (TypeBinding type : interfaces) {
      type.resolveShallow(context);
    }
    for (FieldBinding field : fields) {
      field.returnType.resolveShallow(context);
    }
    for (Member method : methods) {
      method.returnType.resolveShallow(context);
      for (Argument argument : method.arguments) {
        argument.type.resolveShallow(context);
      }
    }
  }

  @Override
  public MethodBinding[] getMethodsNamed(char[] selector) {
    List<MethodBinding> found = new ArrayList<>();
    for (Member method : methods) {
      if (method.selector == selector) {
        found.add((MethodBinding) method);
      }
    }
    return found.isEmpty() ? null : found.toArray(new MethodBinding[0]);
  }
}
