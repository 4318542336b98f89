package compiler.ast;

import compiler.core.BindingContext;
import compiler.error.ResolveException;

import com.base.util.CharArrays;

/**
 * A type as it is used: its tag (1-9 the primitive types boolean..void, 10 a class, 11 String,
 * 12 the root type, 0 not resolved yet), its array dimensions and, for a class, its name and
 * declaration.
 */
public class TypeBinding extends SourceSpan {
  public static int objectTag = 12;
  public static final int NO_DIM = -1;
  private static final String[] BASE_NAMES = { "", "boolean", "byte", "short", "int", "long", "char", "float",
      "double", "void" };

  public int tag;
  public int dims;
  /** The size written in each dimension, NO_DIM where none; null when no size is written. */
  public int[] dimSizes;
  public char[][] compoundName;
  public ParseNode declaration;
  /** Where a simple name is resolved; null for a qualified name. */
  public CompilationUnit unit;

  public TypeBinding(int tag) {
    super(0, 0);
    this.tag = tag;
  }

  public boolean isBaseType() {
    return tag >= 1 && tag <= 9;
  }

  public boolean hasDims() {
    return dims > 0;
  }

  public int getDim(int index) {
    return dimSizes == null ? NO_DIM : dimSizes[index];
  }

  public static String dimToString(int dim) {
    return Integer.toString(dim);
  }

  public boolean isSameType(TypeBinding other) {
    return tag == other.tag && dims == other.dims && (isBaseType() || declaration == other.declaration);
  }

  /**
   * Finds the declaration of the type, loading its source when it is not known yet.
   */
  public void resolveShallow(BindingContext context) {
    if (declaration != null || isBaseType()) {
      return;
    }
    char[][] name = unit != null ? unit.qualify(compoundName, context) : context.qualify(compoundName);
    ParseNode found = context.lookup(name);
    if (found == null) {
      throw new ResolveException(new SourceSpan(start, end), "cannot find type " + getName());
    }
    declaration = found;
    tag = found.resolvedType.tag;
  }

  /**
   * Finds the declaration and resolves the types of its members.
   */
  public void resolve(BindingContext context) {
    resolveShallow(context);
    if (declaration != null && declaration.needsBuild()) {
      ((SourceType) declaration).build();
    }
  }

  /**
   * The name as the source writes it, for messages.
   */
  public String getName() {
    String name = isBaseType() ? BASE_NAMES[tag]
        : new String(CharArrays.join(declaration != null ? declaration.tokens : compoundName, '.'));
    return name + "[]".repeat(dims);
  }
}
