package compiler.core;

import compiler.ast.CompilationUnit;
import compiler.ast.ParseNode;
import compiler.ast.Scope;
import compiler.ast.TypeBinding;
import compiler.error.ResolveException;

import com.base.util.CharArrays;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The types known to a compiler, by qualified name. A type not known yet is read from its source
 * file, a/b/C plus the source extension under the base path; a type found only as a binary file is
 * known by name alone.
 */
public class BindingContext {
  private static String sourceExtension = ".java";
  private static String binaryExtension = ".class";

  private final AbstractCompiler compiler;
  private final HashMap<String, ParseNode> types = new HashMap<>();
  private final Set<String> loaded = new HashSet<>();

  public BindingContext(AbstractCompiler compiler) {
    this.compiler = compiler;
  }

  public static void setExtensions(String source, String binary) {
    sourceExtension = source;
    binaryExtension = binary;
  }

  public void register(ParseNode type) {
    String key = key(type.tokens);
    ParseNode known = types.get(key);
    if (known != null && known != type) {
      throw new ResolveException(type, "duplicate type " + key.replace('/', '.'));
    }
    types.put(key, type);
  }

  public boolean exists(char[][] name) {
    String key = key(name);
    return types.containsKey(key) || file(key + sourceExtension).isFile() || file(key + binaryExtension).isFile();
  }

  /**
   * The declaration of the type, read from its source when it is not known yet; null when there
   * is none.
   */
  public ParseNode lookup(char[][] name) {
    String key = key(name);
    String path = key + sourceExtension;
    if (!types.containsKey(key) && file(path).isFile() && markLoaded(path)) {
      CompilationUnit unit = compiler.parseCompilationUnit(compiler.readFile(path), path);
      if (unit != null) {
        compiler.processUnit(new UnitEntry(unit, compiler.parser.lexer.source, path));
      }
    }
    if (!types.containsKey(key) && file(key + binaryExtension).isFile()) {
      ParseNode binary = new ParseNode(name, 0, 0);
      binary.unresolved = true;
      (binary.resolvedType = new TypeBinding(10)).declaration = binary;
      types.put(key, binary);
    }
    return types.get(key);
  }

  /**
   * A simple name through the root environment; a qualified name as it is.
   */
  public char[][] qualify(char[][] name) {
    if (name.length == 1) {
      for (Scope scope : compiler.environment.getScopes()) {
        char[][] found = scope.qualify(name[0], this);
        if (found != null) {
          return found;
        }
      }
    }
    return name;
  }

  /**
   * Records that the source file is read; false when it was already.
   */
  public boolean markLoaded(String path) {
    return loaded.add(file(path).toPath().toAbsolutePath().normalize().toString());
  }

  private File file(String path) {
    return new File(compiler.resolvePath(path));
  }

  private static String key(char[][] name) {
    return new String(CharArrays.join(name, '/'));
  }
}
