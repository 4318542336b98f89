package compiler.ast;

import compiler.ast.output.OutputSource;
import compiler.core.AbstractCompiler;
import compiler.core.BindingContext;
import compiler.core.UnitEntry;

/**
 * One parsed source file: its package, its imports and the types it declares.
 */
public class CompilationUnit implements OutputSource {
  public final AbstractCompiler compiler;
  public char[][] packageName = new char[0][];
  /** Single-type imports, as qualified names. */
  public char[][][] imports = new char[0][][];
  /** On-demand imports: the packages whose types are visible. */
  public Environment[] packageImports = new Environment[0];
  public ParseNode[] types = new ParseNode[0];
  public UnitEntry entry;

  public CompilationUnit(AbstractCompiler compiler) {
    this.compiler = compiler;
  }

  /**
   * Dispatches and registers each declared type, then resolves its super type; a super type not
   * known yet is loaded from its source.
   */
  public void process(UnitEntry entry) {
    this.entry = entry;
    BindingContext context = compiler.bindingContext;
    for (ParseNode type : types) {
      compiler.dispatch(type);
      if (type.resolvedType == null) {
        type.resolvedType = new TypeBinding(10);
        type.resolvedType.declaration = type;
        type.resolvedType.compoundName = type.tokens;
      }
      context.register(type);
    }
    for (ParseNode type : types) {
      if (type.superType == null && type.kind != 12) {
        TypeBinding superRef = ((SourceType) type).superRef;
        type.superType = superRef != null ? superRef : compiler.getBooleanType();
      }
      if (type.superType != null) {
        type.superType.resolveShallow(context);
      }
    }
  }

  /**
   * Resolves the field and method types of every declared type.
   */
  public void resolve() {
    for (ParseNode type : types) {
      if (type.needsBuild()) {
        ((SourceType) type).build();
      }
    }
  }

  /**
   * The qualified name a written type name stands for: a simple name through the single-type
   * imports, the unit's own types, its package, the on-demand imports, then the root environment.
   */
  public char[][] qualify(char[][] name, BindingContext context) {
    if (name.length > 1) {
      return name;
    }
    char[] simpleName = name[0];
    for (char[][] imported : imports) {
      if (imported[imported.length - 1] == simpleName) {
        return imported;
      }
    }
    for (ParseNode type : types) {
      if (type.selectorName == simpleName) {
        return type.tokens;
      }
    }
    char[][] own = new Environment(0, 0, packageName).qualify(simpleName, context);
    if (own != null) {
      return own;
    }
    for (Environment imported : packageImports) {
      char[][] found = imported.qualify(simpleName, context);
      if (found != null) {
        return found;
      }
    }
    return context.qualify(name);
  }
}
