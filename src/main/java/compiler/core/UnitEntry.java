package compiler.core;

import compiler.ast.CompilationUnit;

/**
 * A compilation unit with the text and path of its source file.
 */
public class UnitEntry {
  public CompilationUnit unit;
  public char[] file;
  public String path;

  public UnitEntry(CompilationUnit unit, char[] file, String path) {
    this.unit = unit;
    this.file = file;
    this.path = path;
  }
}
