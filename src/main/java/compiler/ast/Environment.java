package compiler.ast;

import compiler.core.BindingContext;

/**
 * A package whose types are all visible by their simple names: an on-demand import, or java.lang.
 */
public class Environment extends Scope {
  public final char[][] packageName;

  public Environment(int start, int end, char[][] packageName) {
    super(start, end);
    this.packageName = packageName;
  }

  @Override
  public char[][] qualify(char[] simpleName, BindingContext context) {
    char[][] name = new char[packageName.length + 1][];
    System.arraycopy(packageName, 0, name, 0, packageName.length);
    name[packageName.length] = simpleName;
    return context.exists(name) ? name : null;
  }
}
